/*
 * Lists bonus milestones. Each row shows the user's progress from viewed campaigns toward that
 * bonus's threshold, along with the threshold itself. For bonuses the user has already received,
 * the row also shows the prize, either a credit amount or a coupon code. Taps on bonuses not yet
 * received are passed to the listener. The top and bottom connector views are hidden on the first
 * and last rows, so the chain of rows has open ends.
 */
package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evroza.android.R;
import com.evroza.android.models.Bonus;
import com.evroza.android.models.User;
import com.evroza.android.views.NSidedProgressBar;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class BonusRecyclerAdapter extends RecyclerView.Adapter<BonusRecyclerAdapter.BonusVH> {
    private ArrayList<Bonus> bonuses;
    private User user;
    private OnClickListener listener;

    public interface OnClickListener {
        void onClicked(Bonus bonus);
    }

    public BonusRecyclerAdapter(ArrayList<Bonus> bonuses, User user, OnClickListener listener) {
        this.bonuses = bonuses;
        this.user = user;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BonusVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BonusVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.bonuses_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BonusVH holder, int position) {
        Bonus bonus = bonuses.get(position);
        // Reading the count as a float keeps the division below from truncating. For example, 7
        // viewed against a threshold of 10 gives 70%, and 12 against 10 gives 120, which is
        // clamped to 100. A threshold of 0 divides to Infinity, which is clamped, or to NaN when
        // the count is also 0, which passes the check unchanged.
        float count = user.getViewedCampaignsCount();
        float percentage = (count / bonus.getViewedCampaignsCount()) * 100f;
        if (percentage > 100f) {
            percentage = 100f;
        }
        holder.load.setProgress(percentage);
        holder.count.setText(String.valueOf(bonus.getViewedCampaignsCount()));

        // With a single row, the position 0 branch wins, so its top is hidden and its bottom stays
        // visible.
        if (position == 0) {
            holder.top.setVisibility(View.GONE);
            holder.bottom.setVisibility(View.VISIBLE);
        } else if (position == (getItemCount() - 1)) {
            holder.top.setVisibility(View.VISIBLE);
            holder.bottom.setVisibility(View.GONE);
        } else {
            holder.top.setVisibility(View.VISIBLE);
            holder.bottom.setVisibility(View.VISIBLE);
        }

        // The bonus is looked up by its position at tap time, not at bind time. Taps on bonuses
        // whose id is already in the user's received list do nothing.
        holder.itemView.setOnClickListener(view -> {
            Bonus clickedBonus = bonuses.get(holder.getAdapterPosition());
            if (!user.getReceivedBonuses().contains(clickedBonus.getId())) {
                listener.onClicked(clickedBonus);
            }
        });

        // Every branch sets both prize layouts because holders are reused. A prize type of
        // "CREDIT" shows the credit with US grouping and the currency word. Any other type shows
        // the coupon code if there is a coupon, and nothing otherwise.
        if (user.getReceivedBonuses().contains(bonus.getId())) {
            if (bonus.getPrize() != null) {
                if (bonus.getPrize().getType().equals("CREDIT")) {
                    holder.couponLayout.setVisibility(View.GONE);
                    holder.creditLayout.setVisibility(View.VISIBLE);
                    holder.credit.setText(String.format("%s تومان", NumberFormat.getInstance(Locale.US).format(bonus.getPrize().getCredit())));
                } else {
                    if (bonus.getPrize().getCoupon() != null) {
                        holder.couponLayout.setVisibility(View.VISIBLE);
                        holder.creditLayout.setVisibility(View.GONE);
                        holder.coupon.setText(bonus.getPrize().getCoupon().getCode());
                    } else {
                        holder.couponLayout.setVisibility(View.GONE);
                        holder.creditLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.couponLayout.setVisibility(View.GONE);
                holder.creditLayout.setVisibility(View.GONE);
            }
        } else {
            holder.couponLayout.setVisibility(View.GONE);
            holder.creditLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return bonuses.size();
    }

    public class BonusVH extends RecyclerView.ViewHolder {
        @BindView(R.id.load)
        NSidedProgressBar load;
        @BindView(R.id.count)
        TextView count;
        @BindView(R.id.coupon)
        TextView coupon;
        @BindView(R.id.credit)
        TextView credit;
        @BindView(R.id.top)
        View top;
        @BindView(R.id.credit_l)
        View creditLayout;
        @BindView(R.id.coupon_l)
        View couponLayout;
        @BindView(R.id.bottom)
        View bottom;

        public BonusVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
