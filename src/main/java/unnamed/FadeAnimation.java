/*
 * Draws a timed fill-colour fade over one AudioDevice view and doubles as a future that completes
 * with TRUE once the duration has elapsed. The constructor records the start time, registers with
 * the App, schedules that completion and adds the object to the view's paint hooks; with auto-run
 * set, completion triggers detach, which reverses the hook and the registration. Each paint maps
 * the elapsed fraction through the FadeEffect to an alpha. Errors are logged and complete the
 * future with false instead of exceptionally.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public final class FadeAnimation extends CompletableFuture<Boolean> implements Selectable, SelectionFilter
{

	private final FadeEffect effect;
	private int durationMs;
	private long startTime;
	private final AudioDevice view;
	private Color fillColor = new Color(0, 0, 0);
	private boolean autoRun;
	private double scale;

	public FadeAnimation(AudioDevice pView, FadeEffect pEffect, int pDuration, boolean pAutoRun)
	{
		super();
		view = pView;
		effect = pEffect;
		startTime = System.currentTimeMillis();
		durationMs = pDuration;
		App.apply((App pApp) -> pApp.register(this));
		Scheduler.schedule(() -> FadeAnimation.this.complete(Boolean.TRUE),
			TimeUnit.MILLISECONDS.toNanos(durationMs), 0L);
		pView.getPaintHooks().add(this);
		autoRun = pAutoRun;
		if (pAutoRun)
		{
			this.thenRun(this::detach);
		}
		scale = pView.getGraphicsConfiguration().getDefaultTransform().getScaleX();
	}

	@Override
	public boolean isViewOf(AudioDevice pView)
	{
		if (pView == view)
			return true;
		return false;
	}

	@Override
	public boolean accepts(Selectable pSelectable)
	{
		return true;
	}

	@Override
	public boolean complete(Boolean pValue)
	{
		return super.complete(pValue);
	}

	@Override
	public boolean cancel(boolean pMayInterruptIfRunning)
	{
		return super.cancel(pMayInterruptIfRunning);
	}

	public void detach()
	{
		view.getPaintHooks().remove(this);
		App.apply((App pApp) -> pApp.unregister(FadeAnimation.this));
	}

	private static final String errorFormat;
	static
	{
		char[] cs = "".toCharArray();
		int i = 0;
		do
		{
			cs[i] = (char) (cs[i] ^ (80 ^ new int[] { 58, 82, 33, 15, 11, 10, 37 }[i % 7]));
			i++;
		}
		while (i < cs.length);
		errorFormat = new String(cs).intern();
	}

	@Override
	public boolean completeExceptionally(Throwable pError)
	{
		Log.logger.error(Lists.format(errorFormat, new Object[] { effect.name(), Log.describe(pError) }));
		return complete(false);
	}

	@Override
	public boolean paint(Graphics2D pGraphics, ViewMode pViewMode, AudioDevice pView)
	{
		// An auto-run fade draws nothing once done; without auto-run the hook keeps painting with
		// fractions above 1.
		if (isDone() && autoRun)
			return false;
		float f = (float) elapsedFraction();
		float alpha = effect.alphaAt(f);
		// Scale converts the view size to device pixels: a scale of 2.0 and a width of 400 fill
		// 800 pixels.
		double w = scale * pView.getWidth();
		double h = scale * pView.getHeight();
		AlphaComposite newComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
			Math.min(Math.max(alpha, 0.0f), 1.0f));
		Composite oldComp = pGraphics.getComposite();
		Color oldColor = pGraphics.getColor();
		pGraphics.setComposite(newComp);
		pGraphics.setColor(fillColor);
		pGraphics.fillRect(0, 0, (int) w, (int) h);
		pGraphics.setComposite(oldComp);
		pGraphics.setColor(oldColor);
		return false;
	}

	private double elapsedFraction()
	{
		return (double) (System.currentTimeMillis() - startTime) / durationMs;
	}

	public void setDuration(float pBlendFactor)
	{
		// Divides the duration by the factor and moves the start so the elapsed fraction stays the
		// same: 1000 ms with 500 ms elapsed and factor 2 gives 500 ms starting 250 ms ago, still
		// 0.5.
		long now = System.currentTimeMillis();
		int newDur = (int) (durationMs / pBlendFactor);
		long newStart = now - (long) (newDur * elapsedFraction());
		startTime = newStart;
		durationMs = newDur;
	}

	private long getEndTime()
	{
		return startTime + durationMs;
	}
}
