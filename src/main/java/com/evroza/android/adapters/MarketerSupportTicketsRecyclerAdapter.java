/*
 * Binds a support ticket list, given at construction and kept as is, to rows with the ticket's
 * title and Persian-calendar date. A tap passes the ticket's id to the shared ticket fragment,
 * which shows it through a fragment manager held as a weak reference.
 */
package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.fragment_singletons.MarketerSupportTicketFragmentSingleton;
import com.evroza.android.models.SupportTicket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/**
 * Lists the marketer's support tickets; a tap opens the ticket's conversation drawer.
 */
public class MarketerSupportTicketsRecyclerAdapter extends RecyclerView.Adapter<MarketerSupportTicketsRecyclerAdapter.ViewHolder> {
    private ArrayList<SupportTicket> tickets;
    /**
     * Weak, so the adapter does not keep the fragment manager alive; get() is called only when a
     * row is tapped.
     */
    private WeakReference<FragmentManager> fm;

    public MarketerSupportTicketsRecyclerAdapter(ArrayList<SupportTicket> tickets, WeakReference<FragmentManager> fm) {
        this.tickets = tickets;
        this.fm = fm;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marketer_support_ticket, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SupportTicket ticket = tickets.get(position);
        holder.title.setText(ticket.getTitle());
        // A null date shows empty text; otherwise the date shows as year/month/day in the Persian
        // calendar.
        holder.date.setText(ticket.getDate() == null ? "" : new PersianDateFormat("y/m/d").format(new PersianDate(ticket.getDate())));
        // The ticket is captured at bind; every bind installs a new listener, so the id always
        // belongs to the row being shown.
        holder.itemView.setOnClickListener(view -> MarketerSupportTicketFragmentSingleton.get().show(fm.get(), ticket.getId()));
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
        }
    }
}
