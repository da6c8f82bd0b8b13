package loadmore;

/**
 * The listener a LoadMoreRecyclerView holds; it is told when more items should be loaded.
 */
public interface LoadMoreListener {
}
