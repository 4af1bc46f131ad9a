/*
 * Shows a bottom drawer form that turns a title, a body, a priority and a department into a
 * support-ticket request. onViewCreated binds the views and fills the priority spinner from a
 * fixed list. It also asks SupportTicketDepartmentsSingleton for departments, and setUpDepartments
 * turns them into the department spinner's entries. The create button runs createTicket, which
 * checks the inputs, builds a JSON body and hands it to MarketerSupportTicketsSingleton while the
 * shared loading fragment is shown. The departments list and the department spinner share
 * positions, so a spinner index picks the matching department object.
 */
package com.evroza.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.heyalex.bottomdrawer.BottomDrawerDialog;
import com.github.heyalex.bottomdrawer.BottomDrawerFragment;
import com.evroza.android.R;
import com.evroza.android.adapters.SpinnerAdapter;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.SupportTicketDepartment;
import com.evroza.android.singletons.MarketerSupportTicketsSingleton;
import com.evroza.android.singletons.SupportTicketDepartmentsSingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTicketBottomDrawerFragment extends BottomDrawerFragment {

    /**
     * Filled once by the departments callback. Its order is the order of the department spinner's
     * entries, and createTicket relies on that to map a selected position back to an id.
     */
    private ArrayList<SupportTicketDepartment> departments;
    /**
     * Returned by ButterKnife.bind in onViewCreated and released in onDestroyView; unbinding nulls
     * every bound field below.
     */
    private Unbinder unbinder;

    @BindView(R.id.priority)
    Spinner priority;
    @BindView(R.id.department)
    Spinner department;
    @BindView(R.id.create_dr)
    Button create;

    @BindView(R.id.title)
    EditText title;

    @BindView(R.id.content)
    EditText content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_drawer_fragment_create_ticket, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the spinners and button are touched below, since those fields
        // are null until this call.
        unbinder = ButterKnife.bind(this, view);
        // The order of these entries must match the positions in createTicket's switch: 0 is LOW, 1
        // is MEDIUM, 2 is HIGH.
        ArrayList<String> priorities = new ArrayList<>();
        priorities.add("کم");
        priorities.add("متوسط");
        priorities.add("بالا");
        priority.setAdapter(new SpinnerAdapter(view.getContext(), R.layout.spinner_adapter_item, priorities));

        // Departments load asynchronously. Until onAvailable runs, departments stays null and the
        // department spinner has no adapter, so createTicket refuses to submit.
        SupportTicketDepartmentsSingleton.get().getDepartments(new ArrayListListener<SupportTicketDepartment>() {

            @Override
            public void onAvailable(ArrayList<SupportTicketDepartment> objects) {
                // The response can arrive after the view is destroyed and the bindings cleared.
                // The null view check keeps setUpDepartments from using a null spinner.
                if (getView() == null) return;
                departments = objects;
                setUpDepartments();
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) return;
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        create.setOnClickListener(e -> {
            createTicket();
        });
    }

    /**
     * Checks in a fixed order: title, then content, then the department list. It stops at the
     * first failure with a toast and sends nothing. Empty means zero characters, so a title of
     * only spaces passes.
     */
    private void createTicket() {
        String ticketTitle = title.getText().toString();
        if (ticketTitle.isEmpty()) {
            Toast.makeText(getActivity(), "لطفا عنوان را وارد کنید", Toast.LENGTH_SHORT).show();
            return;
        }
        String ticketContent = content.getText().toString();
        if (ticketContent.isEmpty()) {
            Toast.makeText(getActivity(), "لطفا متن درخواست را وارد کنید", Toast.LENGTH_SHORT).show();
            return;
        }
        if (departments == null || departments.size() == 0) {
            Toast.makeText(getActivity(), "لطفا دپارتمان مناسب درخواست را انتخاب کنید", Toast.LENGTH_SHORT).show();
            return;
        }
        String ticketPriority = "LOW";
        // Any position other than 1 or 2 keeps the LOW default, so position 0 and -1 (no
        // selection) both send LOW.
        switch (priority.getSelectedItemPosition()) {
            case 1:
                ticketPriority = "MEDIUM";
                break;
            case 2:
                ticketPriority = "HIGH";
                break;
        }

        // Works because setUpDepartments built the spinner entries from this same list in order;
        // for example, position 2 picks the third department's id.
        String departmentId = departments.get(department.getSelectedItemPosition()).getId();

        JSONObject object = new JSONObject();

        // A JSONException here is only logged, and the code still goes on to send whatever was put
        // so far.
        try {
            object.put("title", ticketTitle);
            object.put("content", ticketContent);
            object.put("priority", ticketPriority);
            object.put("for", departmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The loading fragment is reached through a singleton, and both callbacks below dismiss
        // it, so each submission shows and hides it once.
        LoadingFragmentSingleton.get().show(getChildFragmentManager());

        MarketerSupportTicketsSingleton.get().createTicket(object, new ActionsListener() {

            @Override
            public void onSuccess() {
                LoadingFragmentSingleton.get().dismiss();
                // Closes the whole drawer once the ticket is created. On error the drawer stays
                // open with the typed input, so the user can submit again.
                dismiss();
            }

            @Override
            public void onError(ErrorResponse error) {
                LoadingFragmentSingleton.get().dismiss();
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Builds the department spinner's labels from each department's title in list order. It is
     * called only from the departments callback, after departments is set. An empty list leaves an
     * empty spinner, which createTicket then refuses.
     */
    private void setUpDepartments() {
        ArrayList<String> deps = new ArrayList<>();
        for (SupportTicketDepartment dep : departments) {
            deps.add(dep.getTitle());
        }
        department.setAdapter(new SpinnerAdapter(getActivity(), R.layout.spinner_adapter_item, deps));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BottomDrawerDialog configureBottomDrawer() {
        // Gives the drawer dialog its theme; all three drawers in these files use the same style.
        BottomDrawerDialog.Builder builder = new BottomDrawerDialog.Builder(getActivity());
        builder.setTheme(R.style.SelectProvinceBottomDrawer);
        return builder.build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removes the root's children before unbinding. unbind then nulls every bound field, so
        // any callback arriving later must check getView before touching them.
        if (getView() instanceof ViewGroup) {
            (((ViewGroup) getView())).removeAllViews();
        }
        unbinder.unbind();
        super.onDestroyView();
    }

}
