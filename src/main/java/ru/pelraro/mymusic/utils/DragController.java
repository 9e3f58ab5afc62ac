/*
 * Runs drag-and-drop among a container's children. startDrag installs a DragEventListener, draws
 * the callback's shadow into a bitmap for shadowView, and starts a system drag whose own shadow is
 * invisible. The listener feeds pointer positions into updateTarget, which reports each change of
 * hovered item, and into updateEdgeScroll, which runs an AutoScroller near the edges. finishDrag
 * stops scrolling, reports the end and clears the drag state, so isDragging is true only between
 * startDrag and finishDrag.
 */
package ru.pelraro.mymusic.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.widget.DragShadowView;

/**
 * Класс, реализующий drag'n'drop среди дочерних View контейнера.
 */
public abstract class DragController {

    /**
     * Bit flags for feedbackMask; 3, both flags combined, gives haptic feedback on start and on
     * each target change.
     */
    public static final int FEEDBACK_ON_START = 1;
    public static final int FEEDBACK_ON_MOVE = 2;

    final ViewGroup container;
    final DragShadowView shadowView;
    CustomShadowBuilder shadow;
    Point touchPoint;
    /**
     * Pixel width of the auto-scroll band at each edge, from AndroidUtils.dipToPx with 30.
     */
    private final int edgeSize;
    private final boolean horizontal;
    private final int feedbackMask;
    private DragCallback callback;
    private Object dragItem;
    private Object currentTarget;
    private AutoScroller autoScroller;

    /**
     * @param container контейнер, в котором происходит drag'n'drop
     * @param shadowView сама drag'n'drop тень
     * @param horizontal {@code true} если используется горизонтальная прокрутка
     * @param feedbackMask маска событий, при которых выполняется тактильный отклик
     */
    protected DragController(ViewGroup container, DragShadowView shadowView,
            boolean horizontal, int feedbackMask) {
        this.container = container;
        this.shadowView = shadowView;
        this.horizontal = horizontal;
        this.feedbackMask = feedbackMask;
        this.edgeSize = (int) AndroidUtils.dipToPx(container.getContext(), 30.0F);
    }

    public void startDrag(View dragItemView, float sourceX, float sourceY,
            DragCallback initCallback) {
        // The dragged item starts as its own target, so nothing is reported until another item is
        // hovered.
        dragItem = getDragItem(dragItemView);
        currentTarget = dragItem;
        callback = initCallback;
        DragEventListener eventListener = new DragEventListener(this);
        container.setOnDragListener(eventListener);

        // shadow and callback must be set before moveTo below, since updateHover calls
        // provideMetrics and may report a target change.
        shadow = callback.createShadow(dragItemView);
        Point shadowSize = new Point();
        touchPoint = new Point();
        shadow.onProvideShadowMetrics(shadowSize, touchPoint);
        Bitmap bitmap = Bitmap.createBitmap(shadowSize.x, shadowSize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        shadow.onDrawShadow(canvas);
        shadowView.setDragBitmap(bitmap, touchPoint.x, touchPoint.y);
        eventListener.moveTo(sourceX, sourceY);

        // The system drag gets a 1x1 empty shadow, so only shadowView's bitmap is visible.
        dragItemView.startDrag(null, new InvisibleShadowBuilder(this, dragItemView), null, 0);

        performFeedback(FEEDBACK_ON_START);
    }

    public boolean isDragging() {
        return dragItem != null;
    }

    public abstract Object getDragItem(View dragItemView);

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Поиск дочерней View, границы которой в контейнере содержат заданную позицию.
     */
    public View findChildAt(int x, int y) {
        View view = null;
        // Bounds include left and top but exclude right and bottom; the first child in index order
        // wins, and null means no child holds the point.
        for (int i = 0; i < container.getChildCount(); i++) {
            view = container.getChildAt(i);
            if (x >= view.getLeft() && x < view.getRight()
                    && y >= view.getTop() && y < view.getBottom()) {
                break;
            }
            view = null;
        }
        return view;
    }

    void updateTarget(Object newTarget) {
        if (!newTarget.equals(currentTarget)) {
            callback.onTargetChanged(currentTarget, newTarget);
            currentTarget = newTarget;
            performFeedback(FEEDBACK_ON_MOVE);
        }
    }

    /**
     * Обновить статус автопрокрутки для переданного положения указателя. Если указатель не находится
     * возле краев контейнера, любая уже запущенная автоматическая прокрутка будет отменена.
     */
    void updateEdgeScroll(int position) {
        // With edgeSize 60 and height 1000: position 40 scrolls with reverse false, 970 with
        // reverse true, and 500 stops scrolling.
        if (position < edgeSize) {
            startAutoScroll(false);
        } else if (position > container.getHeight() - edgeSize) {
            startAutoScroll(true);
        } else {
            stopAutoScroll();
        }
    }

    /**
     * Получить координату (x - если horizontal == false, иначе y), которая будет использоваться для
     * решения о запуске/остановке автопрокрутки.
     */
    final int selectAxis(int x, int y) {
        return !horizontal ? x : y;
    }

    private void startAutoScroll(boolean down) {
        // A scroller already running in the same direction is kept, so its tick count and speed
        // carry on.
        if (autoScroller == null || (autoScroller.isReverse() != down)) {
            stopAutoScroll();
            autoScroller = new AutoScroller(this, down);
            autoScroller.start();
        }
    }

    private void stopAutoScroll() {
        if (autoScroller != null) {
            autoScroller.stop();
            autoScroller = null;
        }
    }

    void finishDrag(boolean canceled) {
        stopAutoScroll();
        if (canceled) {
            // On cancel the original item becomes the target again, and this is reported before
            // onDragFinished.
            updateTarget(dragItem);
        }
        callback.onDragFinished(canceled);
        container.setOnDragListener(null);
        shadowView.clearDrag();

        dragItem = null;
        currentTarget = null;
        callback = null;
        shadow = null;
        touchPoint = null;
    }

    protected abstract void scrollContainerBy(ViewGroup container, int amount);

    private void performFeedback(int mask) {
        // Every bit of mask must be set in feedbackMask.
        if ((feedbackMask & mask) == mask) {
            container.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }
}
