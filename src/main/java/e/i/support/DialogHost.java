package e.i.support;

/**
 * A screen that shows confirmation dialogs and hands their answers to its presenter.
 */
public class DialogHost {
    /**
     * Receives the dialogs' answers; it stays null until something assigns it.
     */
    public ResultPresenter presenter;
}
