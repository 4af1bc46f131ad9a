/*
 * Builds a row of contact chips one at a time through addChip and turns a tap on a chip into an
 * Android intent. The chip's type string drives two matching switches: label picks the Persian
 * caption and intent picks the action and URI. In both switches any unknown type falls to the
 * website case.
 */
package com.evroza.android.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.adapters.models.ContactChip;

import java.util.ArrayList;

/**
 * Shows contact chips labelled by type. Tapping one opens the matching app: Telegram or
 * Instagram (a bare id goes after the site's address, a full URL is used as is), the dialer,
 * the SMS app or the browser. A chip without a value ignores taps.
 */
public class ContactChipsAdapter extends RecyclerView.Adapter<ContactChipsAdapter.ViewHolder> {
    /**
     * Chips only grow, because no method removes or clears them, so a chip keeps its position once
     * inserted.
     */
    private final ArrayList<ContactChip> chips = new ArrayList<>();

    public void addChip(ContactChip chip) {
        chips.add(chip);
        notifyItemInserted(chips.size() - 1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The type must be non-null, because a switch on a null String throws
        // NullPointerException.
        holder.label.setText(label(chips.get(position).getType()));
        holder.itemView.setOnClickListener(view -> {
            // The chip is looked up at tap time through the holder's current position, not
            // captured at bind.
            ContactChip chip = chips.get(holder.getAdapterPosition());
            if (chip.getValue() != null) {
                view.getContext().startActivity(intent(chip.getType(), chip.getValue()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return chips.size();
    }

    private static String label(String type) {
        switch (type) {
            case "TELEGRAM":
                return "تلگرام";
            case "PHONE":
                return "تماس";
            case "INSTAGRAM":
                return "اینستاگرام";
            case "SMS":
                return "پیامک";
            default:
                return "وب سایت";
        }
    }

    private static Intent intent(String type, String value) {
        switch (type) {
            case "TELEGRAM":
                return new Intent(Intent.ACTION_VIEW, Uri.parse(hasScheme(value) ? value : "https://t.me/" + value));
            case "PHONE":
                // ACTION_DIAL opens the dialer with the number filled in and places no call.
                return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
            case "INSTAGRAM":
                return new Intent(Intent.ACTION_VIEW, Uri.parse(hasScheme(value) ? value : "https://instagram.com/" + value));
            case "SMS":
                // ACTION_SENDTO with an smsto: URI opens a messaging app with the recipient
                // already set.
                return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + value));
            default:
                return new Intent(Intent.ACTION_VIEW, Uri.parse(hasScheme(value) ? value : "http://" + value));
        }
    }

    private static boolean hasScheme(String value) {
        // Only the :// marker counts as a scheme, so values such as tel:123 are treated as bare
        // and get a prefix.
        return value.contains("://");
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
        }
    }
}
