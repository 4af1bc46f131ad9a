/*
 * Shows one ticket's messages from a list shared with the caller, and addAnswer appends new
 * messages to it. On each bind it decides from sentBy whose message it is, then moves and
 * recolours the bubble. It also fills in the text and a Persian-calendar date.
 */
package com.evroza.android.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.models.SupportTicketAnswer;

import java.util.ArrayList;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/**
 * Messages of one support ticket. The marketer's own messages (sent_by "MARKETER") sit at the end
 * side in the primary colour; support's answers sit at the start side in grey.
 */
public class MarketerSupportTicketAnswersRecyclerAdapter extends RecyclerView.Adapter<MarketerSupportTicketAnswersRecyclerAdapter.ViewHolder> {
    /**
     * Shared with the caller; addAnswer appends to this same list object.
     */
    private ArrayList<SupportTicketAnswer> answers;

    public MarketerSupportTicketAnswersRecyclerAdapter(ArrayList<SupportTicketAnswer> answers) {
        this.answers = answers;
    }

    public void addAnswer(SupportTicketAnswer answer) {
        answers.add(answer);
        // New answers always go last, so only the final position is notified, e.g. the sixth
        // answer is inserted at 5.
        notifyItemInserted(answers.size() - 1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marketer_support_ticket_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SupportTicketAnswer answer = answers.get(position);
        // Calling equals on the constant makes a null sentBy count as support's message instead of
        // throwing.
        boolean mine = "MARKETER".equals(answer.getSentBy());
        // The cast needs the bubble's parent in the row layout to be a FrameLayout; gravity is set
        // in both branches because a recycled holder keeps the previous row's params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.bubble.getLayoutParams();
        params.gravity = mine ? Gravity.END : Gravity.START;
        holder.bubble.setLayoutParams(params);
        // The background is also set in both branches, so a recycled row never keeps the other
        // side's colour.
        holder.bubble.setBackgroundResource(mine ? R.color.colorPrimary : R.color.colorGreyDark);

        holder.content.setText(answer.getContent());
        // A missing date shows as empty text, not as a placeholder.
        holder.date.setText(answer.getDate() == null ? "" : new PersianDateFormat("y/m/d").format(new PersianDate(answer.getDate())));
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View bubble;
        TextView content, date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            bubble = itemView.findViewById(R.id.bubble);
            content = itemView.findViewById(R.id.content);
            date = itemView.findViewById(R.id.date);
        }
    }
}
