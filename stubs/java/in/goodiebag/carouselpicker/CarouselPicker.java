/* Stand-in for the CarouselPicker library (in.goodiebag:carousel-picker, not served by any registry),
 * written from this app's callers: a ViewPager whose pages are the items' images, about a third of the
 * width each so the neighbours show; the selected page is the picked item. */
package in.goodiebag.carouselpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class CarouselPicker extends ViewPager {

    public CarouselPicker(Context context) {
        this(context, null);
    }

    public CarouselPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
    }

    /** Pads the sides by a third of the width so the selected page sits in the middle. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setPadding(w / 3, getPaddingTop(), w / 3, getPaddingBottom());
    }

    public interface PickerItem {
        int getDrawable();
    }

    public static class DrawableItem implements PickerItem {
        private final int drawable;

        public DrawableItem(int drawable) {
            this.drawable = drawable;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }
    }

    public static class CarouselViewAdapter extends PagerAdapter {
        private final Context context;
        private final List<PickerItem> items;
        private final int drawable;

        /** drawable: background resource for every item, or 0 for none. */
        public CarouselViewAdapter(Context context, List<PickerItem> items, int drawable) {
            this.context = context;
            this.items = items;
            this.drawable = drawable;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(context);
            image.setImageResource(items.get(position).getDrawable());
            if (drawable != 0)
                image.setBackgroundResource(drawable);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
