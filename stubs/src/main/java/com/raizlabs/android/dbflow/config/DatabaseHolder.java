// Stand-in for DBFlow 3's config.DatabaseHolder under its readable name: the same type as its
// shortened name c_2, which holds the members.
package com.raizlabs.android.dbflow.config;

public class DatabaseHolder extends c_2 {
}
