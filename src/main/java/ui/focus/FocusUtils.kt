/*
 * Computes a FocusListener's effective focus state and pushes focus changes out to listeners.
 * getFocusState first checks the listener's own node and its delegates, then searches below it,
 * returning the first focus target found that is Active, ActiveParent or Captured, or Inactive
 * otherwise. notifyFocusChanged walks from a FocusTargetNode upward through its node chain and the
 * parent layout nodes, calling onFocusStateChanged on each FocusListener it meets until the next
 * focus target, each with the state getFocusState recomputes for that listener. Both walk
 * delegates the same way: a single matching delegate is followed directly, several are pushed onto
 * a stack and popped in turn.
 */
package ui.focus

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.NodeChainKt
import androidx.compose.ui.node.NodeKindKt

/**
 * A helper function to get the current focus state of the [FocusListener].
 */
fun FocusListener.getFocusState(): FocusState {
    // Bit tested against kindSet and aggregateChildKindSet to decide which nodes may hold a focus
    // target.
    val focusTargetMask = NodeKindKt.mask(1024)

    // Look for an active focus target on this node and its delegates.
    var current: Modifier.Node? = node
    // Stack for delegation fan-out; it is created only when a node has two or more matching
    // delegates.
    var delegates: MutableVector<Modifier.Node>? = null
    while (current != null) {
        if (current is FocusTargetNode) {
            val focusState = current.focusState
            when (focusState) {
                // Only these three states end the search; a target in any other state does not, so
                // further targets are still checked.
                FocusStateImpl.Active, FocusStateImpl.ActiveParent, FocusStateImpl.Captured -> return focusState
                else -> {}
            }
        } else if ((current.kindSet and focusTargetMask) != 0 && current is DelegatingNode) {
            // With exactly one matching delegate it becomes current directly; with more, the
            // matches are pushed and current is cleared, e.g. matching delegates A and B: A
            // becomes current, then A and B are both pushed.
            var delegate: Modifier.Node? = current.delegate
            var count = 0
            while (delegate != null) {
                if ((delegate.kindSet and focusTargetMask) != 0) {
                    count++
                    if (count == 1) {
                        current = delegate
                    } else {
                        if (delegates == null) {
                            delegates = MutableVector<Modifier.Node>(arrayOfNulls(16), 0)
                        }
                        if (current != null) {
                            delegates.add(current)
                            current = null
                        }
                        delegates.add(delegate)
                    }
                }
                delegate = delegate.child
            }
            // One match: rerun the loop on that delegate without popping, since current already
            // holds it.
            if (count == 1) {
                continue
            }
        }
        // No match or several matches: resume with the next stacked node, ending once pop yields
        // null.
        current = NodeChainKt.pop(delegates)
    }

    // Then look at the child nodes, down to the first focus target on each branch.
    check(node.isAttached) { "visitChildren called on an unattached node" }
    val branches = MutableVector<Modifier.Node>(arrayOfNulls(16), 0)
    val firstChild = node.child
    // With no child in this node's chain, the search starts from the layout node's children
    // instead.
    if (firstChild == null) {
        NodeChainKt.addLayoutNodeChildren(branches, node)
    } else {
        branches.add(firstChild)
    }
    while (branches.isNotEmpty()) {
        val branch = branches.removeAt(branches.size - 1)
        // aggregateChildKindSet lacks the bit, so no node further down this chain is scanned; only
        // its layout children are queued.
        if ((branch.aggregateChildKindSet and focusTargetMask) == 0) {
            NodeChainKt.addLayoutNodeChildren(branches, branch)
            continue
        }
        // Walk down the chain to the first node carrying the bit, then check it and its delegates
        // as above.
        var child: Modifier.Node? = branch
        while (child != null) {
            if ((child.kindSet and focusTargetMask) != 0) {
                var target: Modifier.Node? = child
                var targetDelegates: MutableVector<Modifier.Node>? = null
                while (target != null) {
                    if (target is FocusTargetNode) {
                        val focusState = target.focusState
                        when (focusState) {
                            FocusStateImpl.Active, FocusStateImpl.ActiveParent, FocusStateImpl.Captured -> return focusState
                            else -> {}
                        }
                    } else if ((target.kindSet and focusTargetMask) != 0 && target is DelegatingNode) {
                        var delegate: Modifier.Node? = target.delegate
                        var count = 0
                        while (delegate != null) {
                            if ((delegate.kindSet and focusTargetMask) != 0) {
                                count++
                                if (count == 1) {
                                    target = delegate
                                } else {
                                    if (targetDelegates == null) {
                                        targetDelegates = MutableVector<Modifier.Node>(arrayOfNulls(16), 0)
                                    }
                                    if (target != null) {
                                        targetDelegates.add(target)
                                        target = null
                                    }
                                    targetDelegates.add(delegate)
                                }
                            }
                            delegate = delegate.child
                        }
                        if (count == 1) {
                            continue
                        }
                    }
                    target = NodeChainKt.pop(targetDelegates)
                }
                // Stop at the first focus target on this branch; nothing below it is examined,
                // even when that target is inactive.
                break
            }
            child = child.child
        }
    }

    // If no active target is found, then we return Inactive.
    return FocusStateImpl.Inactive
}

/**
 * Calls [clearFocus] on the focus owner with this [FocusListener].
 */
fun FocusListener.clearFocus() = NodeChainKt.requireOwner(this).focusOwner.clearFocus(this)

/**
 * A helper function that notifies the focus listeners above this node, up to the next focus
 * target, about the focus event.
 */
fun FocusTargetNode.notifyFocusChanged() {
    // Combined mask matches both focus event nodes, which may hold listeners, and focus targets,
    // which end the walk.
    val focusEventMask = NodeKindKt.mask(4096)
    val focusTargetMask = NodeKindKt.mask(1024)
    // Kept to tell this target apart from a higher focus target, since the walk starts on this
    // node itself.
    val self = node
    val mask = focusEventMask or focusTargetMask
    check(node.isAttached) { "visitAncestors called on an unattached node" }
    var ancestor: Modifier.Node? = node
    var layoutNode: LayoutNode? = NodeChainKt.requireLayoutNode(this)
    while (layoutNode != null) {
        // A layout node whose head aggregate has neither bit is skipped whole, though ancestor
        // still moves on to its parent's tail.
        if ((layoutNode.nodes.head.aggregateChildKindSet and mask) != 0) {
            while (ancestor != null) {
                if ((ancestor.kindSet and mask) != 0) {
                    // We are done once another focus target is reached.
                    if (ancestor !== self && (ancestor.kindSet and focusTargetMask) != 0) {
                        return
                    }
                    if ((ancestor.kindSet and focusEventMask) != 0) {
                        var current: Modifier.Node? = ancestor
                        var delegates: MutableVector<Modifier.Node>? = null
                        while (current != null) {
                            if (current is FocusListener) {
                                // Each listener gets its own state, recomputed from where it sits,
                                // not this target's state.
                                current.onFocusStateChanged(current.getFocusState())
                            } else if ((current.kindSet and focusEventMask) != 0 && current is DelegatingNode) {
                                var delegate: Modifier.Node? = current.delegate
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.kindSet and focusEventMask) != 0) {
                                        count++
                                        if (count == 1) {
                                            current = delegate
                                        } else {
                                            if (delegates == null) {
                                                delegates = MutableVector<Modifier.Node>(arrayOfNulls(16), 0)
                                            }
                                            if (current != null) {
                                                delegates.add(current)
                                                current = null
                                            }
                                            delegates.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            current = NodeChainKt.pop(delegates)
                        }
                    }
                }
                ancestor = ancestor.parent
            }
        }
        layoutNode = layoutNode.parent
        // Continue from the last node of the parent layout node's chain and move upward through
        // it; null once the root is passed.
        ancestor = layoutNode?.nodes?.tail
    }
}
