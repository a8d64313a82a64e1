/*
 * Shows weibo search jobs in an Eclipse e4 table, ten rows per page, with refresh, previous-page
 * and next-page buttons and a text filter. Button clicks and the first load run background Jobs
 * that read one page through the weibo search service and post it on the RELOAD_WSJOBS topic.
 * getLocalNotified receives that topic on the UI thread, puts the rows in the bound list and sets
 * which page buttons are enabled from the total job count. Create, delete and finish events from
 * elsewhere in the app post a fresh page through the same topic, and currentpagenumber is shared
 * by all of these paths.
 */
package com.elrovik.weibofetch.parts;

import com.elrovik.weibofetch.base.addons.TranslateUtil;
import com.elrovik.weibofetch.datastore.mybatis.model.Weibosearchjob;
import com.elrovik.weibofetch.parts.sorter.WSSorter;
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

public class WeiboSearchJobOverviewPart {

	/**
	 * Topic used both to post a loaded page and to subscribe to it in getLocalNotified, so the two
	 * must keep the same value.
	 */
	private static final String RELOAD_WSJOBS = "RELOAD_WSJOBS";

	/**
	 * Page size; each query reads from offset countperpage * currentpagenumber, so page 3 starts
	 * at row 30.
	 */
	private static final Integer countperpage = 10;
	
	private Button reloadButton;
	private Button nextpage;
	private Button prepage;
	
	// 当前页号
	private Integer currentpagenumber = 0;
	
	private TableViewer viewer;
	@Inject
	UISynchronize sync;
	@Inject
	ESelectionService service;
	@Inject
	IEventBroker broker;
	/**
	 * Model bound to the viewer; it holds only the rows of the current page, and getLocalNotified
	 * replaces its whole contents on each load.
	 */
	private WritableList writableList; 
	
	
	/**
	 * Written by the search box's modify listener and read by the viewer filter; the empty start
	 * value lets every row through.
	 */
	protected String searchString = "";
	
	@PostConstruct
	public void createControls(Composite parent, MWindow window, EMenuService menuService) {
		
		parent.setLayout(new GridLayout(3, false));
		
		reloadButton = new Button(parent, SWT.PUSH);
		reloadButton.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// 加载数据
				Job job = new Job(TranslateUtil.ts("loading")) {
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						// 查询当前页微博任务
						if (CommonUtil.checkDBConnection()) {
							// The query runs on the Job's worker thread, and the result goes
							// through the broker so that the table is only touched by the
							// UIEventTopic handler on the UI thread.
							List<Weibosearchjob> list = ContextUtil.getWeiboSearchService().selectWeibosearchjobs(countperpage * currentpagenumber, countperpage);
							broker.post(RELOAD_WSJOBS, list);
							return Status.OK_STATUS;
						}
						// With no database connection nothing is posted, so the table keeps the
						// rows it already shows.
						return Status.CANCEL_STATUS;
					}
				};
				job.schedule();
				
			}
		});
		reloadButton.setText(TranslateUtil.ts("refresh"));
		reloadButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		prepage = new Button(parent, SWT.PUSH);
		prepage.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both page buttons stay off until getLocalNotified shows a loaded page, so quick
				// clicks cannot start several jobs that move the page number at once.
				prepage.setEnabled(false);
				nextpage.setEnabled(false);
				
				Job job = new Job(TranslateUtil.ts("loading")) {
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						// 查询上一页微博任务
						if (CommonUtil.checkDBConnection()) {
							// The guard keeps the page number from going below zero.
							if (currentpagenumber > 0) {
								currentpagenumber--;
							}
							List<Weibosearchjob> list = ContextUtil.getWeiboSearchService().selectWeibosearchjobs(countperpage * currentpagenumber, countperpage);
							broker.post(RELOAD_WSJOBS, list);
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
		
		nextpage = new Button(parent, SWT.PUSH);
		nextpage.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both page buttons stay off until getLocalNotified shows a loaded page, so quick
				// clicks cannot start several jobs that move the page number at once.
				prepage.setEnabled(false);
				nextpage.setEnabled(false);
				
				Job job = new Job(TranslateUtil.ts("loading")) {
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						// 查询下一页微博任务
						if (CommonUtil.checkDBConnection()) {
							// The page number changes only after the connection check passes, so a
							// failed check leaves it where it was.
							currentpagenumber++;
							List<Weibosearchjob> list = ContextUtil.getWeiboSearchService().selectWeibosearchjobs(countperpage * currentpagenumber, countperpage);
							broker.post(RELOAD_WSJOBS, list);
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
		
		Text search = new Text(parent, SWT.SEARCH | SWT.ICON_CANCEL | SWT.ICON_SEARCH);
		search.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		search.setMessage(TranslateUtil.ts("filter"));
		
		search.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				Text source = (Text) e.getSource();
				searchString = source.getText();
				viewer.refresh();
			}
		});
		search.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Clearing the text from the cancel icon fires the modify listener, which resets
				// searchString and refreshes the viewer.
				if (e.detail == SWT.ICON_CANCEL) {
					Text text = (Text) e.getSource();
					text.setText("");
				}
			}
		});
		
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		Table table = viewer.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

		// 显示表头
		table.setHeaderVisible(true);
		// 显示格线
		table.setLinesVisible(true);
		
		
		TableViewerColumn colid = new TableViewerColumn(viewer, SWT.NONE);
		colid.getColumn().setWidth(60);
		colid.getColumn().setText(TranslateUtil.ts("job.id"));
		
		
		TableViewerColumn colName = new TableViewerColumn(viewer, SWT.NONE);
		colName.getColumn().setWidth(70);
		colName.getColumn().setText(TranslateUtil.ts("job.name"));
		
		TableViewerColumn colKeyword = new TableViewerColumn(viewer, SWT.NONE);
		colKeyword.getColumn().setWidth(70);
		colKeyword.getColumn().setText(TranslateUtil.ts("keyword"));
		
		TableViewerColumn colStatus = new TableViewerColumn(viewer, SWT.NONE);
		colStatus.getColumn().setWidth(60);
		colStatus.getColumn().setText(TranslateUtil.ts("job.status"));
		
		// 双向绑定
		writableList = new WritableList(new ArrayList<Weibosearchjob>(), Weibosearchjob.class);
		// The bean property names map in order to the four columns created above: id, jobname,
		// paramKeyword and status.
		ViewerSupport.bind(viewer, writableList,
				BeanProperties.values(new String[] {"id", "jobname", "paramKeyword", "status"}));
		
		 viewer.addFilter(new ViewerFilter() {
			 @Override
			 public boolean select(Viewer viewer, Object parentElement,
					 Object element) {
				 Weibosearchjob weibosearchjob = (Weibosearchjob) element;
				 // String.contains with an empty searchString is true, so an empty filter shows
				 // every row; the match is case sensitive and applies only to the rows of the
				 // loaded page.
				 if (weibosearchjob.getJobname().contains(searchString)
						 || weibosearchjob.getParamKeyword().contains(searchString)) {
					 return true;
				 }
				 return false;
			 }
		 });
		 
		 viewer.addSelectionChangedListener(new ISelectionChangedListener() {
				
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
					// Only the first element of a multi-row selection is published, and it is null
					// when the selection is empty.
					service.setSelection(selection.getFirstElement());
				}
			});
		 // The sorter orders only the rows of the current page, because the list never holds more
		 // than one page.
		 viewer.setSorter(new WSSorter());
		 
		 // 绑定右击菜单
		 menuService.registerContextMenu(viewer.getControl(), "com.elrovik.weibofetch.popupmenu.weibosearchjoboverview");
		 
		// 显示数据
		Job job = new Job(TranslateUtil.ts("loading")) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// 查询当前页微博任务
				if (CommonUtil.checkDBConnection()) {
					List<Weibosearchjob> list = ContextUtil.getWeiboSearchService().selectWeibosearchjobs(countperpage * currentpagenumber, countperpage);
					broker.post(RELOAD_WSJOBS, list);
					return Status.OK_STATUS;
				}
				return Status.CANCEL_STATUS;
			}
		};
		// First load when the part is created, reading page zero.
		job.schedule();
	}
	
	@Inject
	@Optional
	private void getCreateNotified(
			@UIEventTopic("createweibosearchjob") Weibosearchjob todo) {
		// These injected handlers can be called before createControls has built the widgets; the
		// null check skips the event until then.
		if (viewer != null) {
			// A newly created job sends the view back to the first page before it reloads.
			currentpagenumber = 0;
			// Unlike the button handlers, this query runs directly on the UI thread that delivered
			// the event.
			List<Weibosearchjob> list = ContextUtil.getWeiboSearchService().selectWeibosearchjobs(countperpage * currentpagenumber, countperpage);
			broker.post(RELOAD_WSJOBS, list);
		}
	}

	@Inject
	@Optional
	private void getDeleteNotified(
			@UIEventTopic("deleteweibosearchjob") Weibosearchjob todo) {
		if (viewer != null) {
			// delete remove refresh
			List<Weibosearchjob> list = ContextUtil.getWeiboSearchService().selectWeibosearchjobs(countperpage * currentpagenumber, countperpage);
			broker.post(RELOAD_WSJOBS, list);	
		}
	}
	
	@Inject
	@Optional
	private void getFinishNotified(
			@UIEventTopic("finishweibosearchjob") Weibosearchjob todo) {
		if (viewer != null) {
			// refresh
			List<Weibosearchjob> list = ContextUtil.getWeiboSearchService().selectWeibosearchjobs(countperpage * currentpagenumber, countperpage);
			broker.post(RELOAD_WSJOBS, list);	
		}
	}
	
	@Inject
	@Optional
	private void getLocalNotified(
			@UIEventTopic(RELOAD_WSJOBS) List<Weibosearchjob> list) {
		if (viewer != null) {
			writableList.clear();
			writableList.addAll(list);
			// Previous is enabled only past the first page.
			if (currentpagenumber == 0) {
				prepage.setEnabled(false);
			} else {
				prepage.setEnabled(true);
			}

			// Next is disabled when the rows already shown reach the total count. With page 1, 10
			// rows and 20 jobs, 1*10+10 = 20 >= 20 disables it; with 25 jobs, 20 < 25 enables it.
			if (currentpagenumber * countperpage + list.size() >= ContextUtil.getWeiboSearchService().countWeibosearchjob()) {
				nextpage.setEnabled(false);
			} else {
				nextpage.setEnabled(true);
			}
		}
	}
	
	@Focus
	private void setFocus() {
		// When the part gets focus, focus moves to the refresh button.
		reloadButton.setFocus();
	}
}
