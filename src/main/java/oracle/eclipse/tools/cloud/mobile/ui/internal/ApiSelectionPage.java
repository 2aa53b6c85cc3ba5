/*
 * Wizard page for picking an API reference from the cloud profile tree, with the tree restricted
 * to mobile cloud services. Selecting an ApiRef loads its details once, in a forked non-cancelable
 * task, and caches them per ApiRef. It then publishes them to the shared import wizard manager and
 * calls ImportRAMLUtils.setFirstBackend. Single clicks wait for the double-click interval, so a
 * double-click is handled only once; a double-click also toggles expansion and moves to the next
 * page. The page stays incomplete until an ApiRef is selected and its details have loaded.
 */
package oracle.eclipse.tools.cloud.mobile.ui.internal;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import oracle.eclipse.tools.adf.dtrt.ui.util.DTRTUIUtil;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.mobile.ApiCollection;
import oracle.eclipse.tools.cloud.mobile.ApiRef;
import oracle.eclipse.tools.cloud.mobile.ConnectorCollection;
import oracle.eclipse.tools.cloud.mobile.MobileCloudService;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.ide.ui.rest.restimporter.RESTImportWizardManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.CommonViewerSorter;
import org.eclipse.ui.navigator.INavigatorFilterService;

class ApiSelectionPage extends WizardPage {

	private RESTImportWizardManager manager;
	private ApiRef selectedApiRef;
	/**
	 * Details already fetched, keyed by ApiRef, so selecting the same API again skips the remote
	 * load; cleared on dispose.
	 */
	private Map<ApiRef, Map<String, ?>> apiDataCache;

	protected ApiSelectionPage(final String pageName, final RESTImportWizardManager manager) {
		super(pageName);
		setTitle(Messages.ApiSelectionPage_title);
		setDescription(Messages.ApiSelectionPage_description);
		apiDataCache = new HashMap<ApiRef, Map<String, ?>>();
		this.manager = manager;
	}

	@Override
	public void createControl(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(composite);
		DTRTUIUtil.applyGrabAllGridData(composite);

		final Composite apiSelectionComposite = new Composite(composite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(apiSelectionComposite);
		DTRTUIUtil.applyGrabAllGridData(apiSelectionComposite).verticalIndent = 10;
		// Discards every double-click listener registered on the viewer, so double-clicks are
		// handled only by the tree selection listener added below.
		final CommonViewer commonViewer = new CommonViewer("oracle.eclipse.tools.cloud.ui.CloudProfileView", apiSelectionComposite,
				SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI) {
			@Override
			public void addDoubleClickListener(final IDoubleClickListener listener) {
			}
		};
		DTRTUIUtil.applyGrabAllGridData(commonViewer.getControl());
		configureCommonViewer(commonViewer);
		// Starts incomplete; only a successful API selection enables Next.
		setPageComplete(false);
		setControl(composite);
	}

	private void configureCommonViewer(final CommonViewer commonViewer) {
		try {
			// Redraw is suspended while filters, sorter and input are set so the tree paints once;
			// the finally block restores it even if setup throws.
			commonViewer.getControl().setRedraw(false);
			final INavigatorFilterService filterService = commonViewer.getNavigatorContentService()
					.getFilterService();
			final ViewerFilter[] visibleFilters = filterService.getVisibleFilters(true);
			for (int i = 0; i < visibleFilters.length; i++) {
				commonViewer.addFilter(visibleFilters[i]);
			}
			// The navigator's visible filters are applied first, then this page's own filter
			// narrows the tree further.
			commonViewer.addFilter(new ApiSelectionFilter());
			commonViewer.setSorter(new CommonViewerSorter());
			commonViewer.setInput(getInitialInput());
		} finally {
			commonViewer.getControl().setRedraw(true);
		}

		commonViewer.getTree().addSelectionListener(new SelectionAdapter() {
			private boolean mouseDoubleClick;

			@Override
			public void widgetSelected(final SelectionEvent event) {
				final Display display = commonViewer.getControl().getDisplay();
				// Reset on every click. The timer fires after the platform double-click interval
				// and skips the selection if a double-click arrived meanwhile, because
				// widgetDefaultSelected has already performed it.
				mouseDoubleClick = false;
				display.timerExec(display.getDoubleClickTime(), new Runnable() {
					@Override
					public void run() {
						if (mouseDoubleClick) {
							return;
						}
						performApiSelection();
					}
				});
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// the double-click happens after the single click
				mouseDoubleClick = true;
				// Toggles expansion and selects the API; if that made the page complete, it jumps
				// straight to the next page when one exists.
				expandTree();
				performApiSelection();
				if (isPageComplete()) {
					final IWizardPage nextPage = getWizard().getNextPage(ApiSelectionPage.this);
					if (nextPage != null) {
						getWizard().getContainer().showPage(nextPage);
					}
				}
			}

			private void expandTree() {
				final ISelection selection = commonViewer.getSelection();
				if (selection == null || selection.isEmpty()) {
                                    return;
                                }
				if (selection instanceof StructuredSelection) {
					final StructuredSelection structuredSel = (StructuredSelection) selection;
					final Object selectedObject = structuredSel.getFirstElement();
					// toggle the tree state
					IContentProvider provider = commonViewer.getContentProvider();
					if (provider instanceof ITreeContentProvider) {
						ITreeContentProvider treeCP = (ITreeContentProvider) provider;
						if(!treeCP.hasChildren(selectedObject)) {
                                                    return;
                                                }
						// Expanded nodes collapse fully and closed nodes open one level; nodes
						// without children were skipped above.
						if (commonViewer.getExpandedState(selectedObject)) {
							commonViewer.collapseToLevel(selectedObject, TreeViewer.ALL_LEVELS);
						} else {
							commonViewer.expandToLevel(selectedObject, 1);
						}
					}
				}
		}

		private void performApiSelection() {
			final ISelection selection = commonViewer.getSelection();
			// Cleared first, so an empty selection or one that is not an ApiRef leaves the page
			// incomplete through validatePage.
			selectedApiRef = null;
			if (selection instanceof StructuredSelection) {
				final StructuredSelection structuredSel = (StructuredSelection) selection;
				final Object selectionObject = structuredSel.getFirstElement();
				if (selectionObject instanceof ApiRef) {
					final ApiRef selectedApiRef = (ApiRef) selectionObject;
						try {
							populateDetails(selectedApiRef);
						} catch (InvocationTargetException | InterruptedException e) {
							// Load failures arrive wrapped in InvocationTargetException, so the
							// cause's message is shown when there is one, and the page stays
							// incomplete.
							setErrorMessage(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
							setPageComplete(false);
							return;
						}
				}
			}
			setPageComplete(validatePage().isOK());
		}
	});

	}

	private void populateDetails(final ApiRef apiRef) throws InvocationTargetException, InterruptedException {
			selectedApiRef = apiRef;
			// On a cache miss the details are fetched in a forked, non-cancelable task; if the
			// fetch throws, nothing is cached, so the next selection retries.
			if (!this.apiDataCache.containsKey(selectedApiRef)) {
				getWizard().getContainer().run(true, false, new IRunnableWithProgress() {
					@Override
					public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							apiDataCache.put(selectedApiRef,
									ImportRAMLUtils.getApiRefDetails(selectedApiRef, monitor));
						} catch (final Exception e) {
							throw new InvocationTargetException(e);
						}
						// Reached only after a successful fetch; both branches publish the same
						// cached map and then call ImportRAMLUtils.setFirstBackend on the manager.
						manager.setProperty(ImportRAMLUtils.API_SELECTION_MAP, apiDataCache.get(selectedApiRef));
						ImportRAMLUtils.setFirstBackend(manager);
					}
				});
			} else {
					manager.setProperty(ImportRAMLUtils.API_SELECTION_MAP, apiDataCache.get(selectedApiRef));
					ImportRAMLUtils.setFirstBackend(manager);
			} 
	}

	private IStatus validatePage() {
		// A null selection yields an error status and shows its message; otherwise any previous
		// error message is cleared.
		if (selectedApiRef == null) {
			final IStatus toReturn = new Status(IStatus.ERROR, "oracle.eclipse.tools.cloud.mobile.ui",
					Messages.ApiSelectionPage_error_selectValidApi, null);
			setErrorMessage(toReturn.getMessage());
			return toReturn;
		}
		
		setErrorMessage(null);
		return Status.OK_STATUS;
	}

	private Object getInitialInput() {
		return CloudProfileView.ROOT_NODE;
	}

	@Override
	public void dispose() {
		// Releases the cached details with the page; the cache field becomes null, so
		// populateDetails must not run after dispose.
		selectedApiRef = null;
		apiDataCache.clear();
		apiDataCache = null;
		super.dispose();
	}

	/**
	 * Hides cloud services other than mobile ones, and hides API and connector collection nodes
	 * together with their subtrees; every other element is shown.
	 */
	class ApiSelectionFilter extends ViewerFilter {

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			if (element instanceof CloudService && !(element instanceof MobileCloudService)) {
				return false;
			} else if (element instanceof ApiCollection || element instanceof ConnectorCollection) {
				return false;
			}
			return true;
		}
	}
}
