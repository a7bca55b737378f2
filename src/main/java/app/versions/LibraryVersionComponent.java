package app.versions;

import Ja.d_2;
import Ja.e_2;
import Ja.r;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionComponent implements VersionInfoProvider {
    private final String summary;
    private final LibraryRegistry registry;

    /**
     * The summary of the injected libraries is built once here; later registrations are picked up
     * in getSummary instead.
     */
    LibraryVersionComponent(Set<LibraryInfo> libraries, LibraryRegistry registry) {
        this.summary = formatLibraries(libraries);
        this.registry = registry;
    }

    /**
     * The provider depends on every LibraryInfo in the container, and buildComponent creates it
     * from that set.
     */
    public static d_2<VersionInfoProvider> component() {
        return d_2.c(VersionInfoProvider.class)
                .b(r.k(LibraryInfo.class))
                .e(container -> buildComponent(container))
                .d();
    }

    private static VersionInfoProvider buildComponent(e_2 container) {
        return new LibraryVersionComponent(
                container.c(LibraryInfo.class),
                LibraryRegistry.getInstance()
        );
    }

    /**
     * Gives "name/version" pairs separated by single spaces, with no trailing space. For example,
     * a 1.0 and b 2 give "a/1.0 b/2". An empty set gives "". The order follows the set's iterator.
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
        // The registry is read on every call, and an empty registry adds no separator space.
        if (registry.getRegisteredLibraries().isEmpty()) {
            return summary;
        }
        return summary + " " + formatLibraries(registry.getRegisteredLibraries());
    }
}
