/*
 * Builds Firebase components that each add one LibraryInfo to the container's shared set.
 * libraryComponent uses a fixed version string. contextComponent declares a required Context and
 * computes the version from it when the container builds the component.
 */
package app.versions;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import android.content.Context;

public class LibraryComponents {
    public static Component<?> libraryComponent(String name, String version) {
        return Component.intoSet(LibraryInfo.create(name, version), LibraryInfo.class);
    }

    public static Component<?> contextComponent(String name, NameProvider<Context> nameProvider) {
        return Component.intoSetBuilder(LibraryInfo.class)
                .add(Dependency.required(Context.class))
                .factory(container -> buildLibraryInfo(name, nameProvider, container))
                .build();
    }

    /**
     * Takes the Context declared as required and lets the provider turn it into the version
     * string.
     */
    private static LibraryInfo buildLibraryInfo(String name, NameProvider nameProvider, ComponentContainer container) {
        return LibraryInfo.create(name, nameProvider.provideName((Context) container.get(Context.class)));
    }

    public interface NameProvider<T> {
        String provideName(T value);
    }
}
