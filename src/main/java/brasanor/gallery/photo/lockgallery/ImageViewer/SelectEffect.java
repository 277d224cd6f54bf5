/*
 * Stores and reads two viewer settings in preferences: the page-transition effect under
 * "selecteffect" and the folder sort order under "selectedsort". showDialog and showSortingDialog
 * each build a MaterialDialog, save the user's choice, and notify the registered listener.
 * getTransitionEffect and getSelectionSortType read the saved values back. The sort setting is one
 * integer combining a field and a direction, and the sort dialog splits and rebuilds it through
 * the six constants.
 */
package brasanor.gallery.photo.lockgallery.ImageViewer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import brasanor.gallery.photo.lockgallery.ImageViewer.ViewPagerEffect.TransitionEffect;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

public class SelectEffect
{

    /**
     * Optional; showDialog skips the notification while it is null, so registering it before or
     * after showing is both fine.
     */
    EffectListener effectListener;
    /**
     * Optional receiver of the combined sort code; showSortingDialog checks it for null before
     * calling.
     */
    private SortListener sortListener;
    /**
     * Used both for preference access and as the dialog and inflater host, so it must be a context
     * that can show dialogs when the show methods run.
     */
    Context mContext;
    /**
     * Scratch state for the sort dialog's positive callback. selectedItem is the field index (0
     * photos, 1 modified, 2 name) and select is the combined code; as fields they keep their last
     * values between dialog openings.
     */
    private int selectedItem, select;

    /**
     * Sort codes follow code = 2 * field + (ascending ? 1 : 0), so even codes are descending and
     * odd codes ascending; for example last-modified ascending is 2 * 1 + 1 = 3.
     */
    public final int NUMBEROFPHOTOS_DECENDING = 0;
    public final int NUMBEROFPHOTOS_ASCENDING = 1;
    public final int LAST_MODIFIED_DECENDING = 2;
    public final int LAST_MODIFIED_ASCENDING = 3;
    public final int NAME_DECENDING = 4;
    public final int NAME_ASCENDING = 5;

    public SelectEffect(Context mContext)
    {
        this.mContext = mContext;
    }

    public void onEffectChangeListener( EffectListener effectListener )
    {
        this.effectListener = effectListener;
    }

    public void onSortChangeListener( SortListener sortListener )
    {
        this.sortListener = sortListener;
    }


    /**
     * Maps the stored effect index, which is the position picked in the effect list, to an enum
     * value. A missing preference yields -1 and any index outside 0..15 falls to the default
     * branch, so both give TransitionEffect.Default.
     */
    public TransitionEffect getTransitionEffect() {
        switch ( (Integer) PreferencesUtils.getValueFromPreference(mContext, Integer.class, "selecteffect",-1) )
        {

            case 0:
                return TransitionEffect.Default;
            case 1:
                return TransitionEffect.Alpha;
            case 2:
                return TransitionEffect.Rotate;
            case 3:
                return TransitionEffect.Cube;
            case 4:
                return TransitionEffect.Flip;
            case 5:
                return TransitionEffect.Accordion;
            case 6:
                return TransitionEffect.Fade;
            case 7:
                return TransitionEffect.Zoom;
            case 8:
                return TransitionEffect.ZoomFade;
            case 9:
                return TransitionEffect.ZoomCenter;
            case 10:
                return TransitionEffect.ZoomStack;
            case 11:
                return TransitionEffect.Stack;
            case 12:
                return TransitionEffect.Depth;
            case 13:
                return TransitionEffect.InRightDown;
            case 14:
                return TransitionEffect.InRightUp;
            case 15:
                return TransitionEffect.SlowBackground;
            default:
                return TransitionEffect.Default;
        }
    }

    /**
     * Passed as the dialog's preselected index; it is -1 until an effect has been saved.
     */
    private int getSelectedEffect()
    {
        return (Integer) PreferencesUtils.getValueFromPreference(mContext, Integer.class, "selecteffect", -1);
    }

    public void showDialog()
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.effectdialogtitle)
                .items(R.array.imageside_effects)
                .itemsCallbackSingleChoice(getSelectedEffect(), new MaterialDialog.ListCallbackSingleChoice()
                {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
                    {
                        // Saves the list position as is, so getTransitionEffect's case numbers
                        // must stay in the same order as R.array.imageside_effects.
                        PreferencesUtils.saveToPreference(mContext,"selecteffect",which);
                        if ( effectListener != null )
                            effectListener.onEffectSelect();
                        // Returning true accepts the selection.
                        return true;
                    }

                })
                .positiveText(R.string.choose)
                .show();
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull  MaterialDialog dialog,  @NonNull  DialogAction which)
            {

            }
        });
    }

    /**
     * Collapses the stored code to a field index by pairing codes: 0–1 give 0, 2–3 give 1, 4–5
     * give 2. For example a stored 5 (name ascending) gives 2. Any other value leaves select at 0.
     */
    private int getSelectedsort()
    {
        int select = 0;
        switch ((Integer) PreferencesUtils.getValueFromPreference(mContext, Integer.class, "selectedsort", 0))
        {
            case NUMBEROFPHOTOS_DECENDING:
            case NUMBEROFPHOTOS_ASCENDING:
                select = 0;
                break;
            case LAST_MODIFIED_DECENDING:
            case LAST_MODIFIED_ASCENDING:
                select = 1;
                break;
            case NAME_DECENDING:
            case NAME_ASCENDING:
                select = 2;
                break;
        }
        return select;
    }

    /**
     * Returns the raw combined code; without a saved value it is 0, number of photos descending.
     */
    public int getSelectionSortType()
    {
        return (Integer) PreferencesUtils.getValueFromPreference(mContext, Integer.class, "selectedsort", 0);
    }

    public void showSortingDialog()
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.sortfolder);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sortingdialog, null);
        builder.customView(view, true);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.myRadioGroup);
        RadioButton numberofphotos = (RadioButton) view.findViewById(R.id.numberofphotos);
        RadioButton lastmodified = (RadioButton) view.findViewById(R.id.lastmodified);
        RadioButton name = (RadioButton) view.findViewById(R.id.name);

        // Checks the field radio from the saved code, so the dialog opens showing the current
        // setting.
        switch (getSelectedsort())
        {
            case 0:
                numberofphotos.setChecked(true);
                break;
            case 1:
                lastmodified.setChecked(true);
                break;
            case 2:
                name.setChecked(true);
                break;
        }

        final RadioGroup mySortGroup = (RadioGroup) view.findViewById(R.id.mySortGroup);
        RadioButton ascending = (RadioButton) view.findViewById(R.id.ascending);
        RadioButton descending = (RadioButton) view.findViewById(R.id.descending);

        // The direction is taken from the code's parity via the constants; a value outside 0..5
        // leaves both direction radios unchecked.
        switch (getSelectionSortType())
        {
            case NUMBEROFPHOTOS_ASCENDING:
            case LAST_MODIFIED_ASCENDING:
            case NAME_ASCENDING:
                ascending.setChecked(true);
                break;
            case NUMBEROFPHOTOS_DECENDING:
            case LAST_MODIFIED_DECENDING:
            case NAME_DECENDING:
                descending.setChecked(true);
                break;
        }

        // Resets the shared code before the callback can run, so a stale value from an earlier
        // dialog is not reused.
        select = 0;
        builder.positiveText(R.string.choose);
        builder.onPositive(new  MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick( @NonNull  MaterialDialog dialog,  @NonNull  DialogAction which)
            {
                // If no field radio is checked, selectedItem keeps its value from an earlier
                // confirmation, or 0 on first use.
                if (radioGroup.getCheckedRadioButtonId() == R.id.numberofphotos)
                    selectedItem = 0;
                else if (radioGroup.getCheckedRadioButtonId() == R.id.lastmodified)
                    selectedItem = 1;
                else if (radioGroup.getCheckedRadioButtonId() == R.id.name)
                    selectedItem = 2;

                // Rebuilds the combined code from field and direction; for example name (2) with
                // ascending gives NAME_ASCENDING = 5. If neither direction is checked, select
                // stays 0 from the reset above.
                if (mySortGroup.getCheckedRadioButtonId() == R.id.ascending)
                {
                    switch (selectedItem)
                    {
                        case 0:
                            select = NUMBEROFPHOTOS_ASCENDING;
                            break;
                        case 1:
                            select = LAST_MODIFIED_ASCENDING;
                            break;
                        case 2:
                            select = NAME_ASCENDING;
                            break;
                    }
                }
                else if (mySortGroup.getCheckedRadioButtonId() == R.id.descending)
                {
                    switch (selectedItem)
                    {
                        case 0:
                            select = NUMBEROFPHOTOS_DECENDING;
                            break;
                        case 1:
                            select = LAST_MODIFIED_DECENDING;
                            break;
                        case 2:
                            select = NAME_DECENDING;
                            break;
                    }
                }
                // Saved before the listener runs, so a listener that calls getSelectionSortType
                // already sees the new code.
                PreferencesUtils.saveToPreference(mContext, "selectedsort", select);
                if ( sortListener != null )
                    sortListener.onSortSelect(select);
            }
        });
        builder.show();
    }

    /**
     * Signals only that the effect changed; the receiver must call getTransitionEffect to learn
     * which one.
     */
    public interface EffectListener
    {
        void onEffectSelect();
    }
    /**
     * Receives the combined code, 0..5 in the scheme of the constants above.
     */
    public interface SortListener
    {
        void onSortSelect(int sortType);
    }
}
