/*
 * Keeps a list of deposit requests that the caller fills with addAll, which appends a page, add,
 * which inserts at an index, and clear. Each of these sends the matching RecyclerView
 * notification. Binding sets all five labels to the theme's colour and formats the amount with
 * thousands separators. It hides the reference id and payment date rows when those values are
 * absent. Both dates go through the static format helper, which gives Persian-calendar strings.
 */
package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.models.DepositRequest;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/**
 * Lists deposit requests with amount, status, reference id and dates. The theme "white" gives
 * light text for a dark background; any other theme gives dark text.
 */
public class DepositRequestsRecyclerAdapter extends RecyclerView.Adapter<DepositRequestsRecyclerAdapter.ViewHolder> {
    private ArrayList<DepositRequest> requests = new ArrayList<>();
    /**
     * The theme is compared through "white".equals, so a null theme behaves like any other theme
     * that is not white.
     */
    private String theme;

    public DepositRequestsRecyclerAdapter() {
        // The empty theme selects the dark text colour.
        this("");
    }

    public DepositRequestsRecyclerAdapter(String theme) {
        this.theme = theme;
    }

    public void addAll(ArrayList<DepositRequest> items) {
        // start is captured before the add so the notified range begins at the first new row, e.g.
        // 10 existing rows plus 5 new ones notifies positions 10 to 14.
        int start = requests.size();
        requests.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void add(int index, DepositRequest request) {
        // index must be between 0 and the current size inclusive, or ArrayList.add throws
        // IndexOutOfBoundsException.
        requests.add(index, request);
        notifyItemInserted(index);
    }

    public void clear() {
        requests.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deposit_request, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DepositRequest request = requests.get(position);
        // The theme is fixed at construction, so every row gets the same colour, looked up on each
        // bind from the row's own context.
        int color = ContextCompat.getColor(holder.itemView.getContext(), "white".equals(theme) ? R.color.white : R.color.black);
        for (TextView t : new TextView[]{holder.amount, holder.status, holder.referenceId, holder.createdAt, holder.payedAt}) {
            t.setTextColor(color);
        }

        // NumberFormat with Locale.US groups thousands with commas, e.g. an amount of 1500000
        // shows as 1,500,000 before the Persian currency word.
        holder.amount.setText(String.format("%s تومان", NumberFormat.getInstance(Locale.US).format(request.getAmount())));
        holder.status.setText(request.isPayed() ? "پرداخت شده" : "در انتظار پرداخت");
        // Reference id and payment date are shown only when the request has them.
        holder.referenceId.setVisibility(request.getReferenceId() == null ? View.GONE : View.VISIBLE);
        // The text is set even when the id is null; in that case the row is already GONE.
        holder.referenceId.setText(String.format("شماره پیگیری: %s", request.getReferenceId()));
        holder.createdAt.setText(String.format("تاریخ درخواست: %s", format(request.getCreatedAt())));
        holder.payedAt.setVisibility(request.getPayedAt() == null ? View.GONE : View.VISIBLE);
        // format gives --- for a null date, but the row is hidden in that case anyway.
        holder.payedAt.setText(String.format("تاریخ پرداخت: %s", format(request.getPayedAt())));
    }

    /**
     * Persian-calendar year/month/day, or "---" for a missing date.
     */
    private static String format(Date date) {
        // The formatter is built on each call, so the helper holds no shared state; each bind
        // calls it for both dates.
        return date == null ? "---" : new PersianDateFormat("y/m/d").format(new PersianDate(date));
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView amount, status, referenceId, createdAt, payedAt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.amount);
            status = itemView.findViewById(R.id.status);
            referenceId = itemView.findViewById(R.id.reference_id);
            createdAt = itemView.findViewById(R.id.created_at);
            payedAt = itemView.findViewById(R.id.payed_at);
        }
    }
}
