package uk.co.quarator.iDAuth.authorisationUi;

/**
 * Where the toolbar's title and logo sit.
 */
public enum ToolbarScrollMode {
    START,
    CENTER,
    END
}
