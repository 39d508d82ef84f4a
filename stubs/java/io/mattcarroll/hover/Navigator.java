// Stand-in for io.mattcarroll.hover.Navigator (Hover library, not served): the container that
// shows a page; the pages only receive it in onShown.
package io.mattcarroll.hover;

public interface Navigator {
}
