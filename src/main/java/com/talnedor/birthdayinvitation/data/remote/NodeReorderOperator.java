/*
 * Plays two roles. As an IndexResolver, it moves the SVG element registered under target among its
 * siblings, as chosen by position, and then returns target. As an RxJava Function, it turns a list
 * loaded for page number position, with page size target, into a LoadedPage that holds the
 * neighbouring page keys. PosterPagingSource passes mode 0 and SearchPagingSource passes mode 1,
 * while the two-int constructor fixes mode 2.
 */
package com.talnedor.birthdayinvitation.data.remote;

import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

import app.editor.actions.IndexResolver;

import g2.LoadedPage;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.svg.SvgEditor;

/**
 * Moves an SVG element within its parent, or maps a loaded list to a paging result.
 */
public final class NodeReorderOperator implements io.reactivex.functions.Function, IndexResolver {
    public final int mode;
    public final int position;
    public final int target;

    public NodeReorderOperator(int position, int target) {
        this.mode = 2;
        this.position = position;
        this.target = target;
    }

    @Override
    public int resolveIndex(SvgEditor svgEditor) {
        int zeroValue = SvgShapeEditorActivity.DEFAULT_STATE;
        int position = this.position;
        int target = this.target;
        // position picks the move: -1 sends the element backward, 1 brings it forward, 3 appends
        // it to the end of its parent, and any other value moves it before the first element
        // sibling. Every path returns target unchanged.
        if (position != -1) {
            if (position != 1) {
                if (position != 3) {
                    // Move the element before the first element sibling
                    Node node = (Element) svgEditor.elementsById.get(target);
                    // A missing id or a detached node leaves the document untouched, and target is
                    // still returned.
                    if (node != null && node.getParentNode() != null) {
                        Node parentNode = node.getParentNode();
                        Node firstChild = parentNode.getFirstChild();
                        // Skips text and comment nodes, so whitespace between tags does not count
                        // as the first sibling.
                        while (firstChild != null && !(firstChild instanceof Element)) {
                            firstChild = firstChild.getNextSibling();
                        }
                        // If the node is already the first element, nothing moves and
                        // reorderEntries is not called.
                        if (firstChild != null && firstChild != node) {
                            parentNode.removeChild(node);
                            parentNode.insertBefore(node, firstChild);
                            svgEditor.reorderEntries();
                            return target;
                        }
                    }
                } else {
                    // Move the element to the end of its parent
                    Node node = (Element) svgEditor.elementsById.get(target);
                    if (node != null && node.getParentNode() != null) {
                        Node parentNode = node.getParentNode();
                        parentNode.removeChild(node);
                        // In SVG, later siblings paint on top, so appending draws the element
                        // above the rest of its group. reorderEntries runs even when the element
                        // was already last.
                        parentNode.appendChild(node);
                        svgEditor.reorderEntries();
                    }
                }
                return target;
            }
            svgEditor.bringForward(target);
            return target;
        }
        svgEditor.sendBackward(target);
        return target;
    }

    @Override
    public Object apply(Object object) {
        switch (this.mode) {
            case 0: {
                List list = (List) object;
                int page = this.position;
                Integer nextKey = null;
                // Keys are page numbers, and page 0 has no previous key. A next key exists only
                // for a nonempty, full page. With a target of 20 at page 2, a 20-item list gives
                // keys 1 and 3, while a 7-item list gives 1 and null, which ends the paging.
                Integer prevKey = page == 0 ? null : Integer.valueOf(page - 1);
                if (!list.isEmpty() && list.size() >= this.target) {
                    page++;
                    nextKey = page;
                }
                return new LoadedPage(list, prevKey, nextKey, Integer.MIN_VALUE, Integer.MIN_VALUE);
            }
            default: {
                List list = (List) object;
                int page = this.position;
                Integer nextKey = null;
                Integer prevKey = page == 0 ? null : Integer.valueOf(page - 1);
                if (!list.isEmpty() && list.size() >= this.target) {
                    page++;
                    nextKey = page;
                }
                return new LoadedPage(list, prevKey, nextKey, Integer.MIN_VALUE, Integer.MIN_VALUE);
            }
        }
    }

    public NodeReorderOperator(i2.RxPageSource pagingSource, int n, int n2, int n3) {
        this.mode = n3;
        this.position = n;
        this.target = n2;
    }
}
