/*
 * Shows whatever contact list it is handed and forwards row taps to a single listener, which also
 * gets a completion signal after each update. onSelect receives the phone and the row's current
 * adapter position. That is the same kind of index removeItemAtPosition takes, which removes a row
 * with an animated notification.
 */
package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.models.Contact;

import java.util.ArrayList;

/**
 * Lists phone contacts that can be invited. The list it gets is already narrowed by the server
 * (InviteFriendsActivity.afterUpdate), so updateItems only shows it and reports the filtering done.
 */
public class InviteFriendsContactsRecyclerAdapter extends RecyclerView.Adapter<InviteFriendsContactsRecyclerAdapter.ViewHolder> {
    private ArrayList<Contact> contacts = new ArrayList<>();
    /**
     * setListener must be called before updateItems or any tap, because both call the listener
     * without a null check.
     */
    private ContactSelectListener listener;

    public interface ContactSelectListener {
        void onSelect(String phone, int index);

        void onFilterComplete();

        void onFilterError();
    }

    public void setListener(ContactSelectListener listener) {
        this.listener = listener;
    }

    public void updateItems(ArrayList<Contact> items) {
        // The given list is kept rather than copied, so the caller and the adapter share it from
        // here on.
        contacts = items;
        notifyDataSetChanged();
        // Completion is reported right after the redraw is requested, on the caller's thread,
        // before any rows are rebound.
        listener.onFilterComplete();
    }

    public void removeItemAtPosition(int position) {
        // position must be a valid index; each later row moves down by one, e.g. after row 2 of 5
        // is removed the old row 3 becomes row 2.
        contacts.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_friends_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.name.setText(contact.getName());
        holder.phone.setText(contact.getPhoneNumber());
        // The position is read at tap time, so it is right after earlier rows were removed.
        holder.itemView.setOnClickListener(view -> listener.onSelect(
                contacts.get(holder.getAdapterPosition()).getPhoneNumber(), holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, phone;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
        }
    }
}
