/*
 * Looks up each view the create-ticket fragment declares with BindView and writes it into the
 * fragment's fields, then clears them on unbind. ButterKnife.bind creates one instance per bound
 * view tree, and the fragment keeps it as its Unbinder.
 */
package com.evroza.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evroza.android.R;

public class CreateTicketBottomDrawerFragment_ViewBinding implements Unbinder {

    private CreateTicketBottomDrawerFragment target;

    public CreateTicketBottomDrawerFragment_ViewBinding(CreateTicketBottomDrawerFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the layout or has a different
        // type; the quoted field name goes into that error message.
        target.priority = Utils.findRequiredViewAsType(source, R.id.priority, "field 'priority'", Spinner.class);
        target.department = Utils.findRequiredViewAsType(source, R.id.department, "field 'department'", Spinner.class);
        target.create = Utils.findRequiredViewAsType(source, R.id.create_dr, "field 'create'", Button.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    }

    @Override
    public void unbind() {
        CreateTicketBottomDrawerFragment target = this.target;
        // A second unbind on the same instance throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.priority = null;
        target.department = null;
        target.create = null;
        target.title = null;
        target.content = null;
    }
}
