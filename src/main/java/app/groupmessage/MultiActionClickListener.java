/*
 * Dispatches clicks for many unrelated screens through one listener: the mode set at construction
 * decides what target is cast to and what runs. The modes cover toggling member-list sections,
 * clearing or unmasking text fields, changing player track settings, opening ZenroDex subject
 * links, and closing dialogs or fragments. Any mode above 14 falls to the default branch, which
 * expects a WebUploadFragment. Target is cast without checks, so pairing a mode with an object of
 * the wrong type throws ClassCastException on the first click.
 */
package app.groupmessage;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.payment.PaymentFeeDialogFragment;
import app.ui.announcement.ItemListFragment;
import app.ui.announcement.WebUploadFragment;
import app.media.PlaybackController;
import app.zenrodex.ZenroDexSubjectFragment;
import app.epayment.BarcodeDialog;
import app.playback.BasePlayback;
import app.player.ControlsAnimator;
import app.player.PlayerControls;
import app.player.SettingsItemHolder;
import app.player.TrackOptionsAdapter;
import app.shared.PlayerImpl;
import app.student.ZenrodexLink;
import app.textfield.ClearTextIconDelegate;
import app.textfield.DropdownIconDelegate;
import app.textfield.PasswordToggleIconDelegate;
import app.trackselection.TrackParams;
import app.trackselection.TrackParamsBuilder;
import com.ralravik.eclassstudent.main.MainActivity;
import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;
import com.google.android.gms.internal.measurement.s0_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public MultiActionClickListener(int i, Object o) {
        this.mode = i;
        this.target = o;
    }

    @Override
    public final void onClick(View view) {
        // section, fragmentManager and url are scratch values for the cases below; section stays 0
        // for the first header's view type.
        int section = 0;
        FragmentManager fragmentManager = null;
        String url = null;
        Object target = this.target;
        switch (this.mode) {
            case 0: {
                SectionHeaderViewHolder header = (SectionHeaderViewHolder) target;
                s0_2 clickState = header.clickState;
                header.getAdapterPosition();
                MemberSelectAdapter adapter = (MemberSelectAdapter) clickState.c;
                // Header clicks take effect only while the adapter's loading flag is true;
                // otherwise the tap is ignored.
                if (adapter.loading) {
                    // The holder toggled is the one stored in the click state's b field, and its
                    // view type decides which section flips.
                    SectionHeaderViewHolder holder = (SectionHeaderViewHolder) clickState.b;
                    // view types 0, 2 and 4 are the headers of sections 0, 1 and 2
                    if (holder.getItemViewType() != 0) {
                        if (holder.getItemViewType() == 2) {
                            section = 1;
                        } else if (holder.getItemViewType() == 4) {
                            section = 2;
                        }
                    }
                    // checkStates holds one Boolean per section and is unboxed here, so a null
                    // entry would throw NullPointerException.
                    Boolean[] expanded = adapter.checkStates;
                    boolean wasExpanded = expanded[section];
                    expanded[section] = !wasExpanded;
                    ArrayList visibleSections = adapter.sectionMaps;
                    ImageView arrowView = holder.arrowView;
                    View headerLayout = holder.headerLayout;
                    // Opening copies the section's entries into its visible map, from allSections
                    // before the adapter is ready and from filteredSections after. Closing empties
                    // that map. For example, tapping the header of closed section 1 fills
                    // sectionMaps[1] and flips checkStates[1] to true.
                    if (!wasExpanded) {
                        headerLayout.setBackgroundColor(holder.itemView.getResources()
                                .getColor(2131100752, holder.itemView.getContext().getTheme()));
                        arrowView.setImageResource(2131231347);
                        if (!adapter.ready) {
                            ((LinkedHashMap) visibleSections.get(section)).putAll((Map) adapter.allSections.get(section));
                        } else {
                            ((LinkedHashMap) visibleSections.get(section)).putAll((Map) adapter.filteredSections.get(section));
                        }
                    } else {
                        headerLayout.setBackgroundColor(holder.itemView.getResources()
                                .getColor(2131099919, holder.itemView.getContext().getTheme()));
                        arrowView.setImageResource(2131231348);
                        ((LinkedHashMap) visibleSections.get(section)).clear();
                    }
                    // A full refresh is used because the section's row count changed by the size
                    // of its whole map.
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            case 1:
                ((Dialog) target).dismiss();
                return;
            case 2:
                ((com.google.android.material.datepicker.k_2) target).I();
                throw null;
            case 3: {
                ClearTextIconDelegate delegate = (ClearTextIconDelegate) target;
                EditText editText = delegate.editText;
                // A delegate without an edit text is skipped; otherwise the text is cleared in
                // place and the delegate refreshes its icon.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    delegate.refreshIconState();
                }
                return;
            }
            case 4:
                ((DropdownIconDelegate) target).togglePopup();
                return;
            case 5: {
                PasswordToggleIconDelegate delegate = (PasswordToggleIconDelegate) target;
                TextView editText = delegate.editText;
                if (editText != null) {
                    // The caret end is saved before the transformation changes and restored
                    // afterwards; getSelectionEnd returns -1 when there is no selection, which the
                    // check below skips.
                    int selectionEnd = editText.getSelectionEnd();
                    TextView currentText = delegate.editText;
                    // Masked text is revealed by removing the method; any other state, including
                    // no method at all, becomes masked.
                    if (currentText != null && currentText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        delegate.editText.setTransformationMethod(null);
                    } else {
                        delegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        delegate.editText.setSelection(selectionEnd);
                    }
                    delegate.refreshIconState();
                }
                return;
            }
            case 6: {
                ZenroDexSubjectFragment zenrodexFragment = (ZenroDexSubjectFragment) target;
                // Each subject link is matched against the tapped view: button1 or view3 pick
                // language eng, and button2 or view4 pick pth, ignoring case. With several matches
                // the last one in the list wins, and with none no screen opens.
                for (ZenrodexLink link : (ArrayList<ZenrodexLink>) zenrodexFragment.subjects) {
                    if ((view != zenrodexFragment.button1 && view != zenrodexFragment.view3 || !link.language.equalsIgnoreCase("eng"))
                            && (view != zenrodexFragment.button2 && view != zenrodexFragment.view4 || !link.language.equalsIgnoreCase("pth"))) {
                        continue;
                    }
                    url = link.url;
                }
                if (url != null) {
                    Intent intent = new Intent(zenrodexFragment.getActivity(), ZenrodexActivity.class);
                    intent.putExtra("url", url);
                    zenrodexFragment.startActivity(intent);
                }
                return;
            }
            case 7:
                ((BarcodeDialog) target).dismiss();
                return;
            case 8:
                ((PaymentFeeDialogFragment) target).dismiss();
                return;
            case 9:
                PlayerControls.onControlClick((PlayerControls) target);
                return;
            case 10: {
                PlayerControls controls = ((TrackOptionsAdapter) target).controls;
                PlaybackController player = controls.player;
                // Track settings change only when a player exists and reports command 29 as
                // available; otherwise the click does nothing and the popup stays open.
                if (player != null && ((BasePlayback) player).isCommandAvailable(29)) {
                    TrackParams params = ((PlayerImpl) controls.player).getTrackParams();
                    PlaybackController currentPlayer = controls.player;
                    // New parameters are built from the current ones. Overrides for type 1 are
                    // cleared and that type is enabled before the result is set on the player.
                    // Then the settings label at index 1 is replaced with a resource string and
                    // the popup closes.
                    TrackParamsBuilder builder = new TrackParamsBuilder(params);
                    builder.clearOverrides(1);
                    builder.enableType(1);
                    TrackParams newParams = new TrackParams(builder);
                    ((PlayerImpl) currentPlayer).setTrackParams(newParams);
                    String string = controls.getResources().getString(2131952144);
                    ((String[]) controls.settingsAdapter.descriptions)[1] = string;
                    controls.settingsPopup.dismiss();
                }
                return;
            }
            case 11: {
                SettingsItemHolder holder = (SettingsItemHolder) target;
                // Row 0 opens the primary options list and row 1 the secondary one, both anchored
                // to the settings button. Any other row, including NO_POSITION (-1) for an unbound
                // holder, closes the popup.
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                PlayerControls controls = holder.controls;
                View settingsButton = controls.settingsButton;
                if (bindingAdapterPosition == 0) {
                    controls.displaySettingsWindow(controls.primaryOptionsAdapter, settingsButton);
                } else if (bindingAdapterPosition == 1) {
                    controls.displaySettingsWindow(controls.secondaryOptionsAdapter, settingsButton);
                } else {
                    controls.settingsPopup.dismiss();
                }
                return;
            }
            case 12: {
                PlayerControls controls = ((TrackOptionsAdapter) target).controls;
                PlaybackController player = controls.player;
                if (player != null && ((BasePlayback) player).isCommandAvailable(29)) {
                    TrackParams params = ((PlayerImpl) controls.player).getTrackParams();
                    PlaybackController currentPlayer = controls.player;
                    TrackParamsBuilder builder = new TrackParamsBuilder(params);
                    // Same pattern as mode 10 but for type 3, with ignoredFlags set to -3 before
                    // building; no settings label is changed.
                    builder.clearOverrides(3);
                    builder.ignoredFlags = -3;
                    TrackParams newParams = new TrackParams(builder);
                    ((PlayerImpl) currentPlayer).setTrackParams(newParams);
                    controls.settingsPopup.dismiss();
                }
                return;
            }
            case 13: {
                ControlsAnimator animator = (ControlsAnimator) target;
                // resetTimeout runs on every tap, then the view id picks the expand or collapse
                // animator; any other id only resets.
                animator.resetTimeout();
                if (view.getId() == 2131362307) {
                    animator.expandAnimator.start();
                } else if (view.getId() == 2131362306) {
                    animator.collapseAnimator.start();
                }
                return;
            }
            case 14: {
                // getActivity is null while the fragment is detached, and then nothing opens;
                // otherwise the host is cast to MainActivity to open its drawer.
                MainActivity activity = (MainActivity) ((ItemListFragment) target).getActivity();
                if (activity != null) {
                    activity.openDrawer();
                }
                return;
            }
            default: {
                Fragment fragment = (WebUploadFragment) target;
                // Pops the back stack of the host activity's support fragment manager; a detached
                // fragment leaves fragmentManager null and nothing happens.
                if (fragment.getActivity() != null) {
                    fragmentManager = fragment.getActivity().getSupportFragmentManager();
                }
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                }
                return;
            }
        }
    }
}
