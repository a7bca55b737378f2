/*
 * Supplies a VersionInfoProvider whose summary lists libraries as name/version pairs separated by
 * spaces. The fixed part comes from every LibraryInfo in the container's set and is formatted
 * once, at construction. Entries in LibraryRegistry are read and appended on each getSummary call,
 * so libraries registered later still appear.
 */
package app.versions;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionComponent implements VersionInfoProvider {
    private final String summary;
    private final LibraryRegistry registry;

    LibraryVersionComponent(Set<LibraryInfo> libraries, LibraryRegistry registry) {
        this.summary = formatLibraries(libraries);
        this.registry = registry;
    }

    public static Component<VersionInfoProvider> component() {
        return Component.builder(VersionInfoProvider.class)
                .add(Dependency.setOf(LibraryInfo.class))
                .factory(container -> buildComponent(container))
                .build();
    }

    private static VersionInfoProvider buildComponent(ComponentContainer container) {
        return new LibraryVersionComponent(
                container.setOf(LibraryInfo.class),
                LibraryRegistry.getInstance()
        );
    }

    /**
     * Order follows the set's iterator. For example, {a 1, b 2} gives "a/1 b/2", and an empty set
     * gives an empty string.
     */
    private static String formatLibraries(Set<LibraryInfo> libraries) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryInfo> iterator = libraries.iterator();
        while (iterator.hasNext()) {
            LibraryInfo library = iterator.next();
            builder.append(library.getName()).append('/').append(library.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getSummary() {
        // If the container set is empty but libraries are registered, the result starts with a
        // space, as in " x/1".
        if (registry.getRegisteredLibraries().isEmpty()) {
            return summary;
        }
        return summary + " " + formatLibraries(registry.getRegisteredLibraries());
    }
}
