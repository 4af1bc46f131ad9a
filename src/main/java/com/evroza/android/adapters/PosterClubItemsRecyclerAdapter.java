/*
 * Lists club bonuses with a title, a club score cost and an optional image, and marks a bonus
 * received when its id is in the user's received bonuses. The receive button hands the bonus at
 * the holder's current position to the listener. Once a bonus is received, its button is disabled
 * and its prize text is shown. The user object is read on each bind, so a row reflects the
 * received list at the time it is rebound.
 */
package com.evroza.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.models.Bonus;
import com.evroza.android.models.User;
import com.evroza.android.models.bonus.Prize;
import com.evroza.android.utils.Server;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Club bonuses bought with club score. Like BonusRecyclerAdapter, a bonus the user already
 * received shows its prize (credit or code) and cannot be received again.
 */
public class PosterClubItemsRecyclerAdapter extends RecyclerView.Adapter<PosterClubItemsRecyclerAdapter.ViewHolder> {
    private ArrayList<Bonus> bonuses;
    private User user;
    private OnReceiveButtonClicked listener;

    public interface OnReceiveButtonClicked {
        void onSelect(Bonus bonus);
    }

    public PosterClubItemsRecyclerAdapter(ArrayList<Bonus> bonuses, User user, OnReceiveButtonClicked listener) {
        this.bonuses = bonuses;
        this.user = user;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poster_club_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Bonus bonus = bonuses.get(position);
        holder.title.setText(bonus.getTitle());
        // The score cost is grouped with US separators, so 1500 shows as "1,500" followed by the
        // score word.
        holder.score.setText(String.format("%s امتیاز", NumberFormat.getInstance(Locale.US).format(bonus.getClubScore())));

        if (bonus.getImage() != null) {
            holder.image.setVisibility(View.VISIBLE);
            // The image is loaded by its id from the public server's photos path, then fitted and
            // centre-cropped to the view.
            Picasso.get().load(String.format("%s/photos/%s", Server.PUBLIC_BASE_URL, bonus.getImage().getId())).fit().centerCrop().into(holder.image);
        } else {
            // Visibility is set on every bind because holders are reused, so a row without an
            // image collapses its image view.
            holder.image.setVisibility(View.GONE);
        }

        // The test matches on bonus ids, so it depends on getReceivedBonuses() holding values that
        // equal getId() under equals.
        boolean received = user.getReceivedBonuses().contains(bonus.getId());
        // A disabled button does not fire clicks, so the listener below is reached only for
        // bonuses not yet received.
        holder.receive.setEnabled(!received);
        holder.receive.setText(received ? "دریافت شده" : "دریافت");
        holder.receive.setOnClickListener(view -> listener.onSelect(bonuses.get(holder.getAdapterPosition())));

        // The prize is revealed only once received: credit as an amount, any coupon as its code.
        String prize = null;
        if (received && bonus.getPrize() != null) {
            Prize bonusPrize = bonus.getPrize();
            // The prize type is checked in order. CREDIT shows the amount, so 50000 becomes
            // "50,000" with the toman word. THIRD_PARTY_COUPON shows its code. Any other type
            // shows the coupon's code only when a coupon exists.
            if ("CREDIT".equals(bonusPrize.getType())) {
                prize = String.format("%s تومان", NumberFormat.getInstance(Locale.US).format(bonusPrize.getCredit()));
            } else if ("THIRD_PARTY_COUPON".equals(bonusPrize.getType())) {
                prize = bonusPrize.getThirdPartyCouponCode();
            } else if (bonusPrize.getCoupon() != null) {
                prize = bonusPrize.getCoupon().getCode();
            }
        }
        // When there is no prize text, the view is hidden. This covers a bonus not received, a
        // bonus with no prize, or an unknown type with no coupon, and setText(null) then leaves
        // the view empty.
        holder.prize.setVisibility(prize == null ? View.GONE : View.VISIBLE);
        holder.prize.setText(prize);
    }

    @Override
    public int getItemCount() {
        return bonuses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, score, prize;
        Button receive;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            score = itemView.findViewById(R.id.score);
            prize = itemView.findViewById(R.id.prize);
            receive = itemView.findViewById(R.id.receive);
        }
    }
}
