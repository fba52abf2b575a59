package com.norlerio.sdk.library.core.tracking;

public enum ViewType {
    /// a ViewGroup, or the root view of the top window
    PARENT_VIEW,
    /// any other view
    CHILD_VIEW,
    /// the root view of a window lying under the top window
    UNDERLYING_VIEW
}
