/*
 * Shows saved user-analysis jobs as a table paged ten rows at a time, with a text filter over the
 * rows already loaded. The refresh, page and startup loads run the database query in a background
 * Job, which posts the rows on the RELOAD_UAJOBS topic. getLocalNotified receives them on the UI
 * thread, replaces the bound list and enables or disables the page buttons. The zero-based page
 * index currentpagenumber is shared by those jobs and by every event handler, so each reload
 * fetches the page it currently names. Events for created, deleted and finished jobs reload the
 * current page.
 */
package com.elrovik.weibofetch.parts;

import com.elrovik.weibofetch.base.addons.TranslateUtil;
import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;
import com.elrovik.weibofetch.parts.sorter.UASorter;
import com.elrovik.weibofetch.util.CommonUtil;
import com.elrovik.weibofetch.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.databinding.viewers.ViewerSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class UaJobOverviewPart {

	@Inject
	UISynchronize sync;
	private TableViewer viewer;
	@Inject
	ESelectionService service;
	@Inject
	IEventBroker broker;
	private Button reloadButton;
	/**
	 * Holds only the rows of the current page; the table is bound to it, so clearing and refilling
	 * it redraws the table.
	 */
	private WritableList writableList;
	/**
	 * Text the filter looks for; the empty string matches every job name, so all loaded rows show.
	 */
	protected String searchString="";
	private Button nextpage;
	private Button prepage;
	/**
	 * Zero-based page index; the query offset is countperpage times this value, so page 2 starts
	 * at row 20.
	 */
	private Integer currentpagenumber=0;
	private static final Integer countperpage=10;
	/**
	 * Topic used both to post loaded rows and to receive them in getLocalNotified.
	 */
	private static final String RELOAD_UAJOBS="RELOAD_UAJOBS";

	@PostConstruct
	public void createControls(Composite parent,final MWindow window,final EMenuService menuService) {
		parent.setLayout(new GridLayout(3, false));
		reloadButton = new Button(parent, SWT.PUSH);
		reloadButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				Job job = new Job(TranslateUtil.ts("loading")) {

					@Override
					protected IStatus run(IProgressMonitor monitor) {
						if (CommonUtil.checkDBConnection()) {
							// Reloads the page already shown without changing the page number; if
							// the connection check fails, nothing is posted and the table keeps
							// its rows.
							List<Uajob> list = ContextUtil.getUaService().selectUajobs(countperpage*currentpagenumber,countperpage);
							broker.post(RELOAD_UAJOBS, list);
							return Status.OK_STATUS;
						}
						return Status.CANCEL_STATUS;
					}
				};
				job.schedule();

			}
		});
		reloadButton.setText(TranslateUtil.ts("refresh"));
		reloadButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		prepage=new Button(parent, SWT.PUSH);
		prepage.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Both page buttons stay off until getLocalNotified shows a loaded page, so quick
				// clicks cannot start several jobs that move the page number at once.
				prepage.setEnabled(false);
				nextpage.setEnabled(false);
				Job job = new Job(TranslateUtil.ts("loading")) {

					@Override
					protected IStatus run(IProgressMonitor monitor) {
						if (CommonUtil.checkDBConnection()) {
							// At page 0 the index is left alone, so the job just reloads the first
							// page.
							if(currentpagenumber>0)
							currentpagenumber--;
							List<Uajob> list = ContextUtil.getUaService().selectUajobs(countperpage*currentpagenumber,countperpage);
							broker.post(RELOAD_UAJOBS, list);
							return Status.OK_STATUS;
						}
						return Status.CANCEL_STATUS;
					}
				};
				job.schedule();

			}
		});
		prepage.setText(TranslateUtil.ts("pre.page"));
		prepage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		nextpage=new Button(parent, SWT.PUSH);
		nextpage.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Both page buttons stay off until getLocalNotified shows a loaded page, so quick
				// clicks cannot start several jobs that move the page number at once.
				prepage.setEnabled(false);
				nextpage.setEnabled(false);
				Job job = new Job(TranslateUtil.ts("refresh")) {

					@Override
					protected IStatus run(IProgressMonitor monitor) {
						if (CommonUtil.checkDBConnection()) {
							// The index moves only after the connection check passes; if it fails,
							// no event is posted and both page buttons stay disabled until another
							// reload posts rows.
							currentpagenumber++;
							List<Uajob> list = ContextUtil.getUaService().selectUajobs(countperpage*currentpagenumber,countperpage);
							broker.post(RELOAD_UAJOBS, list);
							return Status.OK_STATUS;
						}
						return Status.CANCEL_STATUS;
					}
				};
				job.schedule();

			}
		});
		nextpage.setText(TranslateUtil.ts("next.page"));
		nextpage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));


		Text searchtext=new Text(parent, SWT.SEARCH|SWT.ICON_CANCEL|SWT.ICON_SEARCH);
		searchtext.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		searchtext.setMessage(TranslateUtil.ts("filter"));
		searchtext.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				Text text = (Text) e.getSource();
				 // Every keystroke stores the new text and refreshes the viewer so the filter runs
				 // again over the rows already loaded; the database is not queried.
				 searchString=text.getText();
			viewer.refresh();
			}
		});
		searchtext.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
			      // The cancel icon clears the field, which fires the modify listener above and
			      // resets the filter to the empty string.
			      if (e.detail == SWT.ICON_CANCEL) {
			          Text text = (Text)e.getSource();
			          text.setText("");
			      }
			}

		});

		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		Table table = viewer.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// The four columns must stay in the order of the property names bound below, since
		// ViewerSupport fills each column from the property at the same position.
		TableViewerColumn colid = new TableViewerColumn(viewer, SWT.NONE);
		colid.getColumn().setWidth(100);
		colid.getColumn().setText(TranslateUtil.ts("job.id"));

		TableViewerColumn colName = new TableViewerColumn(viewer, SWT.NONE);
		colName.getColumn().setWidth(100);
		colName.getColumn().setText(TranslateUtil.ts("job.name"));

		TableViewerColumn colWeibouid = new TableViewerColumn(viewer, SWT.NONE);
		colWeibouid.getColumn().setWidth(100);
		colWeibouid.getColumn().setText(TranslateUtil.ts("weibo.user.id"));

		TableViewerColumn colWeibousername = new TableViewerColumn(viewer, SWT.NONE);
		colWeibousername.getColumn().setWidth(100);
		colWeibousername.getColumn().setText(TranslateUtil.ts("weibo.user.name"));


		viewer.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// getJobname must be non-null; a job without a user name is matched on its name alone.
				Uajob uajob = (Uajob) element;
				// the item is shown if the search string is in the job name
				// or the weibo user name
				if (uajob.getJobname().contains(searchString)||uajob.getWeibousername()!=null&&uajob.getWeibousername()
						.contains(searchString)) {
					return true;
				}
				return false;
			}
		});

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {

				// With several rows selected only the first is published; an empty selection
				// publishes null.
				IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
				service.setSelection(selection.getFirstElement());
			}
		});
		viewer.setSorter(new UASorter());
		 menuService.registerContextMenu(viewer.getControl(),
		 "com.elrovik.weibofetch.popupmenu.uajoboverview");
		// The list starts empty and is filled by getLocalNotified when the first load arrives.
		writableList = new WritableList(new ArrayList<Uajob>(), Uajob.class);
		ViewerSupport.bind(viewer, writableList, BeanProperties.values(new String[]{"id","jobname","weibouid","weibousername"}));

		// Loads the first page when the part opens, the same way the refresh button does.
		Job job = new Job(TranslateUtil.ts("loading")) {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				if (CommonUtil.checkDBConnection()) {
					List<Uajob> list = ContextUtil.getUaService().selectUajobs(countperpage*currentpagenumber,countperpage);
					broker.post(RELOAD_UAJOBS, list);
					return Status.OK_STATUS;
				}
				return Status.CANCEL_STATUS;
			}
		};
		job.schedule();
	}

	@Inject
	@Optional
	private void getNotified(
			@UIEventTopic("createuseranalyzejob") Uajob k) {
		// Skips events that arrive before createControls has built the table. Unlike the other
		// handlers this queries on the UI thread and fills the list directly, so the page buttons
		// keep their state.
		if (viewer != null) {
			writableList.clear();
			writableList.addAll(ContextUtil.getUaService().selectUajobs(countperpage*currentpagenumber,countperpage));
		}
	}

	@Inject
	@Optional
	private void getLocalNotified(
			@UIEventTopic(RELOAD_UAJOBS) List<Uajob> list) {
		if (viewer != null) {
			writableList.clear();
			writableList.addAll(list);
			//disable next page and pre page depend on the page number
			if(currentpagenumber==0) {
				prepage.setEnabled(false);
			}else {
				prepage.setEnabled(true);
			}
			// Next is disabled once the rows before this page plus those shown reach the total: on
			// page 2 with 7 rows and 27 jobs, 20 + 7 = 27 disables it; with 35 jobs it stays
			// enabled.
			if(currentpagenumber*countperpage+list.size()>=ContextUtil.getUaService().countUajob()) {
				nextpage.setEnabled(false);
			}else {
				nextpage.setEnabled(true);
			}
		}
	}

	@Inject
	@Optional
	private void getDeleteNotified(
			@UIEventTopic("deleteUseranalyzejob") Uajob k) {
		if (viewer != null) {
			// Posts rather than filling the list here so getLocalNotified also updates the page
			// buttons; if the deletion empties the last page, that page is shown empty.
			List<Uajob> list = ContextUtil.getUaService().selectUajobs(countperpage*currentpagenumber,countperpage);
			broker.post(RELOAD_UAJOBS, list);
		}
	}

	@Inject
	@Optional
	private void getFinishNotified(
			@UIEventTopic("finishUseranalyzejob") Uajob k) {
		if (viewer != null) {
			// Reloads the current page the same way as a deletion, through getLocalNotified.
			List<Uajob> list = ContextUtil.getUaService().selectUajobs(countperpage*currentpagenumber,countperpage);
			broker.post(RELOAD_UAJOBS, list);
		}
	}
	@Focus
	private void setFocus() {
		// Gives keyboard focus to the refresh button whenever the part is activated.
		reloadButton.setFocus();
	}

}
