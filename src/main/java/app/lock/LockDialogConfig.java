package app.lock;

import android.content.Context;

/**
 * What the PIN page shows and does: type 0 creates a PIN, type 1 checks it.
 */
public class LockDialogConfig {
    public final int type;
    public final String title;
    public final String positiveText;

    /**
     * The second argument is not used.
     */
    public LockDialogConfig(Builder builder, Object unused) {
        type = builder.type;
        title = builder.title;
        positiveText = builder.positiveText;
    }

    public static class Builder {
        public int type;
        public String title = "";
        public String positiveText = "";

        /**
         * The context argument is not stored.
         */
        public Builder(Context context) {
        }
    }
}
