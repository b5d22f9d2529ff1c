/*
 * Filter for the song adapter's products. performFiltering matches titles against the query on the
 * Filter's worker thread, and publishResults puts the matches into the adapter's products and
 * refreshes the list. Matching always runs over filteredProducts, so each query starts from that
 * list, not from the last result.
 */
package app.collage;

import android.widget.Filter;

import com.dordavia.model.bean.Product;

import java.util.ArrayList;

/**
 * 产品过滤器
 */
public class ProductFilter extends Filter {

    private final CategorySongFragment.SongAdapter adapter;

    public ProductFilter(CategorySongFragment.SongAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // constraint must not be null, since toString is called on it.
        String filterString = constraint.toString();
        if (filterString.isEmpty()) {
            // Passes the full list through; publishResults assigns it to products from the
            // results.
            filterResults.values = this.adapter.filteredProducts;
        } else {
            ArrayList<Product> filteredList = new ArrayList<>();

            for (Product product : this.adapter.filteredProducts) {
                // A title matches when it contains the query after both are lower-cased; for
                // example, the query "rain" matches the title "Rain Song".
                if (product.getTitle().toLowerCase().contains(filterString.toLowerCase())
                        || product.getTitle().contains(constraint)) {
                    filteredList.add(product);
                }
            }

            filterResults.values = filteredList;
        }

        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        // On an empty query, products becomes the filteredProducts list itself, not a new list.
        this.adapter.products = (ArrayList<Product>) results.values;
        this.adapter.notifyDataSetChanged();
    }
}
