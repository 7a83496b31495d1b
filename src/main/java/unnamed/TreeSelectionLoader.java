package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Loads a node model in a background thread and completes with the result once it is loaded.
 */
class TreeSelectionLoader extends CompletableFuture<ResultHolder> implements Consumer<NodeModel>
{
	final ParentRef owner;

	public final int sequence;

	public final ParserState selectionSource;

	public final boolean autoSelect;

	/**
	 * Starts loading asynchronously; this loader receives the loaded model.
	 */
	TreeSelectionLoader(ParentRef tv, NodeModel m, NodeVisitor root, StyleInfo listener,
		ParserState context, boolean forced, boolean pAutoSelect)
	{
		owner = tv;
		sequence = tv.counter.incrementAndGet();
		selectionSource = context;
		this.listener = listener;
		autoSelect = pAutoSelect;
		CompletableFuture.supplyAsync(() -> tv.load(tv.root, root, context.getTreeSelectionModel(), forced))
			.thenAccept(this);
	}

	StyleInfo listener;

	/**
	 * Completes this future with the loaded model, or with an empty one if none was loaded.
	 */
	@Override
	public void accept(NodeModel pResult)
	{
		if (pResult == null)
		{
			pResult = new NodeModel();
		}
		complete(new ResultHolder(owner, this, pResult));
	}
}
