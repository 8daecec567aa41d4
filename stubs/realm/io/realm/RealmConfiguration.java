// Stand-in for Realm's RealmConfiguration (the in-memory Realm replacement in stubs/realm).
// The name selects the shared in-memory data set; modules and migration settings have no effect.
package io.realm;

import android.content.Context;

public class RealmConfiguration {
    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder(Context context) {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder modules(Object module, Object... more) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
