package android.b;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * android.widget.ArrayAdapter under the name the adapters extend.
 */
public class a_2 extends ArrayAdapter {

    public a_2(Context context, int resource) {
        super(context, resource);
    }

    public a_2(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public a_2(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    public a_2(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
