/*
 * Shows a bottom drawer that lets the current user invite friends either by a shareable link or
 * through a separate invite screen. onViewCreated binds views, hides the choice layout and the
 * link panel behind a loading indicator, and asks UsersSingleton for the current user. When the
 * user arrives, the layout appears and the club score is filled in if positive. The copy, link and
 * SMS handlers are then wired using the user's id. Choosing the link swaps the choice layout for
 * the link panel; the SMS option opens InviteFriendsActivity.
 */
package com.evroza.android.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.heyalex.bottomdrawer.BottomDrawerDialog;
import com.github.heyalex.bottomdrawer.BottomDrawerFragment;
import com.evroza.android.R;
import com.evroza.android.activities.InviteFriendsActivity;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.User;
import com.evroza.android.singletons.UsersSingleton;
import com.evroza.android.views.NSidedProgressBar;

public class FriendInvitationMethodChooserBottomDrawerFragment extends BottomDrawerFragment {


    private Unbinder unbinder;

    @BindView(R.id.layout)
    View layout;

    @BindView(R.id.loading)
    NSidedProgressBar loading;

    @BindView(R.id.sms)
    View sms;

    @BindView(R.id.link)
    View link;

    @BindView(R.id.link_view)
    View linkView;

    @BindView(R.id.invite_link)
    TextView inviteLink;

    @BindView(R.id.copy)
    Button copy;

    @BindView(R.id.score)
    TextView score;

    private String action = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_drawer_fragment_friend_invitation_method_chooser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        action = "";
        // Until the current user arrives, only the loading indicator is visible. onError hides it
        // and shows the error.
        linkView.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        UsersSingleton.get().getCurrentUser(new ObjectListener<User>() {
            @Override
            public void onAvailable(User object) {
                if (getView() == null) return;
                // A score of zero or less leaves the score text as the layout defines it.
                if (object.getClubScore() > 0) {
                    score.setText(String.valueOf(object.getClubScore()));
                }
                loading.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);

                // The link ends with the user's id. The copy handler builds the same link again
                // from the id, so both format strings must stay identical.
                inviteLink.setText(String.format("https://invitations.example/%s", object.getId()));
                // setSelected(true) is what lets a TextView with marquee ellipsizing scroll.
                inviteLink.setSelected(true);
                copy.setOnClickListener(v -> {
                    ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clipboard gets a full share message with the link appended after a
                    // newline, not just the bare link shown on screen.
                    ClipData clip = ClipData.newPlainText("poster_invite_link", String.format("\"اپلیکیشن پوستر رو نصب کن و با مشاهده تبلیغاتی که برات مفیده پول دربیار. با نصب کردن از طریق این لینک هم تو امتیاز میگیری هم من... پس سریع نصبش کن. لینک دانلود:\n %s ", String.format("https://invitations.example/%s", object.getId())));
                    // getSystemService can return null, in which case nothing is copied and no
                    // toast appears.
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(v.getContext(), "لینک دعوت کپی شد", Toast.LENGTH_SHORT).show();
                    }
                });

                link.setOnClickListener(e -> {
                    // The switch is one-way within this drawer: no handler here shows the choice
                    // layout again.
                    layout.setVisibility(View.GONE);
                    linkView.setVisibility(View.VISIBLE);
                });

                sms.setOnClickListener(e -> {
                    startActivity(new Intent(requireActivity(), InviteFriendsActivity.class));
                });
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) return;
                // On error only the loading indicator is hidden, so the drawer stays blank apart
                // from the toast.
                loading.setVisibility(View.GONE);
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BottomDrawerDialog configureBottomDrawer() {
        BottomDrawerDialog.Builder builder = new BottomDrawerDialog.Builder(requireActivity());
        builder.setTheme(R.style.SelectProvinceBottomDrawer);
        return builder.build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removes the root's children, then unbinds. Callbacks that arrive afterwards see a null
        // view and return before touching the cleared fields.
        if (getView() instanceof ViewGroup) {
            (((ViewGroup) getView())).removeAllViews();
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
