package brasanor.gallery.photo.lockgallery.Fragments.Tabs.PrivateAlbum;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import brasanor.gallery.photo.lockgallery.Interfaces.FragmentChange;
import brasanor.gallery.photo.lockgallery.R;
import brasanor.gallery.photo.lockgallery.Utils.PreferencesUtils;

/**
 * PIN screen of the private album. In "newpassword" mode the PIN is entered twice and saved under
 * "PASSWORD", the key PrivateAlbumMain reads; in "password" mode the entry is checked against it.
 * Either way success asks the listener to show the private album.
 */
public class PinLockFragment extends Fragment {

    public static final int PIN_LENGTH = 4;

    /**
     * Static like CameraTab's listener, so the last newInstance call wins for every instance.
     */
    private static FragmentChange fragmentChangeListener;

    private String type = "password";
    /**
     * In "newpassword" mode, the first entry while it waits for the confirmation; null before.
     */
    private String firstPin;

    private TextView pin_title;
    private EditText pin_edit;

    public static PinLockFragment newInstance(FragmentChange listener, String type) {
        PinLockFragment fragment = new PinLockFragment();
        fragmentChangeListener = listener;
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type", "password");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallerylock_fragment_pinlock, container, false);
        pin_title = (TextView) view.findViewById(R.id.pin_title);
        pin_edit = (EditText) view.findViewById(R.id.pin_edit);
        Button pin_ok = (Button) view.findViewById(R.id.pin_ok);

        pin_title.setText(type.equalsIgnoreCase("newpassword") ? R.string.pin_new : R.string.pin_enter);

        pin_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPin(pin_edit.getText().toString().trim());
            }
        });
        return view;
    }

    private void checkPin(String pin) {
        pin_edit.setError(null);
        if (pin.length() != PIN_LENGTH) {
            pin_edit.setError(getString(R.string.pin_short));
            return;
        }

        if (type.equalsIgnoreCase("newpassword")) {
            if (firstPin == null) {
                // First entry: keep it and ask for it again.
                firstPin = pin;
                pin_edit.setText("");
                pin_title.setText(R.string.pin_confirm);
            } else if (firstPin.equals(pin)) {
                PreferencesUtils.saveToPreference(getActivity(), "PASSWORD", pin);
                openPrivateAlbum();
            } else {
                // The two entries differ: start again from the first one.
                firstPin = null;
                pin_edit.setText("");
                pin_title.setText(R.string.pin_new);
                pin_edit.setError(getString(R.string.pin_mismatch));
            }
        } else {
            String password = (String) PreferencesUtils.getValueFromPreference(getActivity(), String.class, "PASSWORD", "");
            if (password.equals(pin)) {
                openPrivateAlbum();
            } else {
                pin_edit.setText("");
                pin_edit.setError(getString(R.string.pin_wrong));
            }
        }
    }

    private void openPrivateAlbum() {
        if (fragmentChangeListener != null) {
            fragmentChangeListener.OnFragmentChange(PrivateAlbumMain.PRIVATEALBUMFRAGMENT, PrivateAlbumMain.PRIVATEALBUM_FRAGMENTTAG, "");
        }
    }
}
