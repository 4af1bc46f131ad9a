/*
 * Describes a smart campaign with a title, a description, attached files and audience targets,
 * plus two detail blocks. Default holds a Contact with links, and Product holds a Contact, price,
 * discount, button text and redirect link. The is_product flag is stored beside both blocks and is
 * read through isProduct.
 */
package com.evroza.android.models.campaign;

import com.evroza.android.models.File;
import com.evroza.android.models.campaign.smart.Default;
import com.evroza.android.models.campaign.smart.Product;
import com.evroza.android.models.campaign.smart.Targets;

import java.io.Serializable;
import java.util.ArrayList;

public class Smart implements Serializable {
    private boolean is_product;
    private String title;
    private String description;
    private ArrayList<File> files;
    /**
     * The leading underscore is needed because default is a reserved Java keyword. getDefault
     * exposes the field under the plain name.
     */
    private Default _default;
    private Product product;
    private Targets targets;

    public boolean isProduct() {
        return is_product;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    public Default getDefault() {
        return _default;
    }

    public Product getProduct() {
        return product;
    }

    public Targets getTargets() {
        return targets;
    }
}
