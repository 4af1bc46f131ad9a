/* Stand-in for the Ahoy onboarder library (com.codemybrainsout.onboarding:onboarder, not served in a form
 * usable here), written from this app's callers: one intro page's content and looks. Colours are
 * resource ids; text sizes are what TextView.setTextSize takes. */
package com.codemybrainsout.onboarder;

public class AhoyOnboarderCard {

    final String title;
    final String description;
    final int imageResourceId;
    int backgroundColor;
    int titleColor;
    int descriptionColor;
    float titleTextSize;
    float descriptionTextSize;

    public AhoyOnboarderCard(String title, String description, int imageResourceId) {
        this.title = title;
        this.description = description;
        this.imageResourceId = imageResourceId;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public void setDescriptionTextSize(float descriptionTextSize) {
        this.descriptionTextSize = descriptionTextSize;
    }
}
