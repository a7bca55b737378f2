package app.versions;

import Ja.d_2;
import Ja.e_2;
import Ja.r;

import android.content.Context;

public class LibraryComponents {
    /**
     * The name and version are fixed when this is called.
     */
    public static d_2<?> libraryComponent(String name, String version) {
        return d_2.j(LibraryInfo.create(name, version), LibraryInfo.class);
    }

    /**
     * The version is not known until a Context comes from the container. It is the name that
     * nameProvider returns for that Context.
     */
    public static d_2<?> contextComponent(String name, NameProvider<Context> nameProvider) {
        return d_2.k(LibraryInfo.class)
                .b(r.i(Context.class))
                .e(container -> buildLibraryInfo(name, nameProvider, container))
                .d();
    }

    private static LibraryInfo buildLibraryInfo(String name, NameProvider nameProvider, e_2 container) {
        return LibraryInfo.create(name, nameProvider.provideName((Context) container.a(Context.class)));
    }

    public interface NameProvider<T> {
        String provideName(T value);
    }
}
