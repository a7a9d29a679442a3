// Stand-in for AndroidX Credential Manager's Credential: a type and its data.
package credentials;

import android.os.Bundle;

public abstract class Credential {
    private final String type;
    private final Bundle data;

    Credential(String type, Bundle data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Bundle getData() {
        return data;
    }
}
