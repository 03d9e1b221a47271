/*
 * Builds the PIN page from a LockDialogConfig and decides, on each press of its one button, what
 * the entered text means. applyConfig must run before the view is created, because onCreateView
 * reads the config's title, button text and type. For type 1 the password field must hold the
 * stored PIN before the press. The listener that matches the type must also be set by then.
 */
package app.lock.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.lock.LockDialogConfig;

import com.jallevio.garakuta.applocktimer.R;

/**
 * The PIN page, placed in the main screen's content area. Type 0 hands the entered PIN to
 * createListener; type 1 calls listener when the entered PIN matches password. An empty or wrong
 * PIN keeps the page and says so.
 */
public class PasswordDialogFragment extends Fragment {

    public interface CreateListener {
        void onPinCreated(String pin);
    }

    public interface LoginListener {
        void onLoginSuccessful();
    }

    public LockDialogConfig config;
    public String password = "";
    public CreateListener createListener;
    public LoginListener listener;

    public void applyConfig(LockDialogConfig config) {
        this.config = config;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        final EditText pinField = view.findViewById(R.id.editText_pin);
        Button positiveButton = view.findViewById(R.id.button_pin_positive);
        ((TextView) view.findViewById(R.id.text_lock_title)).setText(config.title);
        positiveButton.setText(config.positiveText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                String pin = pinField.getText().toString();
                // An empty entry fails for both types. Only type 1 compares against password, so
                // with type 0 any nonempty text is taken as the new PIN.
                if (pin.isEmpty() || (config.type == 1 && !pin.equals(password))) {
                    // Clearing the field makes the user type the PIN again rather than edit the
                    // refused one, and the error text marks the field.
                    pinField.setText("");
                    pinField.setError(getString(R.string.lock_page_wrong_pin));
                } else if (config.type == 0) {
                    createListener.onPinCreated(pin);
                } else {
                    listener.onLoginSuccessful();
                }
            }
        });
        return view;
    }
}
