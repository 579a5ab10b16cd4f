/*
 * Immutable holder that carries one CategoryViewHolder reference in a final field.
 */
package app.poster;

public final class CategoryHolderRef {
    public final CategoryViewHolder categoryHolder;

    public CategoryHolderRef(CategoryViewHolder categoryHolder) {
        this.categoryHolder = categoryHolder;
    }
}
