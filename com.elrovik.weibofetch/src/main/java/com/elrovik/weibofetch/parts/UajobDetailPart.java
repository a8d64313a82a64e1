/*
 * Shows one selected Uajob in an Eclipse 4 part as a grid of labelled text fields, each two-way
 * bound to a bean property of that job through JFace data binding. The framework calls
 * createControls once to build the widgets and calls setUajob whenever the active selection
 * changes. Both paths end in updateUserInterface, which drops the previous job's bindings and
 * binds every field to the given job. The uajob field keeps a selection that arrives before the
 * widgets exist, so createControls can bind it as its last step.
 */
package com.elrovik.weibofetch.parts;

import com.elrovik.weibofetch.base.addons.TranslateUtil;
import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class UajobDetailPart {
	private Text jobname;
	private Text jobdescription;
	private Text weibouid;
	private Text weibousername;
	private Text weibomainpageurl;
	private Text getfollowerstatusTxt;
	private Text getmaincontentstatusTxt;
	private Text getmainuserdetailstatusTxt;
	private Text getsubcontentstatusTxt;
	private Text getsubuserdetailstatusTxt;
	private Text mainweibocount;
	private Text subusercount;
	private Text subusercountdetailupdated;
	private Text subusercountweiboupdated;
	private Text subweibocount;

	/**
	 * Last non-null job handed to setUajob, and the object every bean observable is built on; it
	 * stays null until a job is selected and is never set back to null afterwards.
	 */
	private Uajob uajob;
	
	private Composite parentref;
	/**
	 * Added to the model side of every binding after each rebind and removed before the old
	 * observables are disposed; the same instance is used for all fifteen bindings so a single
	 * removeChangeListener call per binding detaches it.
	 */
	IChangeListener modellistener=new IChangeListener() {
		
		@Override
		public void handleChange(ChangeEvent event) {
			
		}
	};
	/**
	 * One context reused across all selections; updateUserInterface finds the current bindings
	 * only through its validation status providers list, so any binding made outside it would not
	 * be torn down on the next selection.
	 */
	private DataBindingContext ctx=new DataBindingContext() ;
	/**
	 * Paired with modellistener but attached to the widget side of each binding, with the same
	 * add-after-bind and remove-before-dispose order.
	 */
	IChangeListener targetlistener=new IChangeListener() {
		
		@Override
		public void handleChange(ChangeEvent event) {
		
			
			
		}
	};
	@PostConstruct
	public void createControls(Composite parent) {
		
		// Six columns with each label spanning 2: the first five texts span 4 so one pair fills a
		// row (2+4=6), and from the brand weibo status onward texts span 1 so two pairs share a
		// row (2+1+2+1=6); those are nine pairs, so the last row holds one pair.
		GridLayout gl_parent = new GridLayout(6, false);
		gl_parent.marginRight = 10;
		gl_parent.marginLeft = 10;
		gl_parent.horizontalSpacing = 10;
		gl_parent.marginWidth = 0;
		parent.setLayout(gl_parent);
		parentref=parent;
		
	
		Label lblJobName = new Label(parent, SWT.NONE);
		lblJobName.setText(TranslateUtil.ts("job.name")+":");
		// Every label gets its own copy of this GridData (SWT layout data is never shared between
		// controls), so each label spans 2 of the 6 columns. A full-width text then takes the
		// remaining 4.
		GridData startlabelgd=new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		lblJobName.setLayoutData(startlabelgd);
		jobname = new Text(parent, SWT.BORDER);
		jobname.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));

		
		Label lblJobDescription = new Label(parent, SWT.NONE);
		lblJobDescription.setText(TranslateUtil.ts("job.des")+":");
		lblJobDescription.setLayoutData(GridDataFactory.copyData(startlabelgd));
		// SWT.MULTI lets the description hold line breaks, and heightHint below sets its preferred
		// height to 122 pixels instead of a single text line.
		jobdescription = new Text(parent, SWT.BORDER | SWT.MULTI);
		GridData sgd=new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1);
		sgd.heightHint=122;
		jobdescription.setLayoutData(sgd);
		
		Label lblweibouid = new Label(parent, SWT.NONE);
		lblweibouid.setText(TranslateUtil.ts("weibo.user.id")+":");
		lblweibouid.setLayoutData(GridDataFactory.copyData(startlabelgd));
		weibouid = new Text(parent, SWT.BORDER );
		weibouid.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		
		Label lblweibousername = new Label(parent, SWT.NONE);
		lblweibousername.setText(TranslateUtil.ts("weibo.user.name")+":");
		lblweibousername.setLayoutData(GridDataFactory.copyData(startlabelgd));
		weibousername = new Text(parent, SWT.BORDER );
		weibousername.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		
		Label lblweibomainpageurl = new Label(parent, SWT.NONE);
		lblweibomainpageurl.setText(TranslateUtil.ts("weibo.user.mainpage.url")+":");
		lblweibomainpageurl.setLayoutData(GridDataFactory.copyData(startlabelgd));
		weibomainpageurl = new Text(parent, SWT.BORDER );
		weibomainpageurl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		
		Label lblgetmainuserdetailstatusTxt = new Label(parent, SWT.NONE);
		lblgetmainuserdetailstatusTxt.setText(TranslateUtil.ts("status.of.get.brand.detail")+":");
		lblgetmainuserdetailstatusTxt.setLayoutData(GridDataFactory.copyData(startlabelgd));
		getmainuserdetailstatusTxt = new Text(parent, SWT.BORDER );
		getmainuserdetailstatusTxt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		
		Label lblgetmaincontentstatusTxt = new Label(parent, SWT.NONE);
		lblgetmaincontentstatusTxt.setText(TranslateUtil.ts("status.of.get.brand.weibo")+":");
		lblgetmaincontentstatusTxt.setLayoutData(GridDataFactory.copyData(startlabelgd));
		getmaincontentstatusTxt = new Text(parent, SWT.BORDER );
		// Span drops from 4 to 1 here, which starts the two-pairs-per-row section of the grid.
		getmaincontentstatusTxt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblmainweibocount = new Label(parent, SWT.NONE);
		lblmainweibocount.setText(TranslateUtil.ts("count.of.brand.weibo")+":");
		lblmainweibocount.setLayoutData(GridDataFactory.copyData(startlabelgd));
		mainweibocount = new Text(parent, SWT.BORDER );
		mainweibocount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblgetfollowerstatusTxt = new Label(parent, SWT.NONE);
		lblgetfollowerstatusTxt.setText(TranslateUtil.ts("status.of.get.fans.of.brand")+":");
		lblgetfollowerstatusTxt.setLayoutData(GridDataFactory.copyData(startlabelgd));
		getfollowerstatusTxt = new Text(parent, SWT.BORDER );
		getfollowerstatusTxt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblsubusercount = new Label(parent, SWT.NONE);
		lblsubusercount.setText(TranslateUtil.ts("count.of.fans.of.brand")+":");
		lblsubusercount.setLayoutData(GridDataFactory.copyData(startlabelgd));
		subusercount = new Text(parent, SWT.BORDER );
		subusercount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblgetsubuserdetailstatusTxt = new Label(parent, SWT.NONE);
		lblgetsubuserdetailstatusTxt.setText(TranslateUtil.ts("status.of.get.fans.detail")+":");
		lblgetsubuserdetailstatusTxt.setLayoutData(GridDataFactory.copyData(startlabelgd));
		getsubuserdetailstatusTxt = new Text(parent, SWT.BORDER );
		getsubuserdetailstatusTxt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblsubusercountdetailupdated = new Label(parent, SWT.NONE);
		lblsubusercountdetailupdated.setText(TranslateUtil.ts("count.of.fans.detail.updated")+":");
		lblsubusercountdetailupdated.setLayoutData(GridDataFactory.copyData(startlabelgd));
		subusercountdetailupdated = new Text(parent, SWT.BORDER );
		subusercountdetailupdated.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblgetsubcontentstatusTxt = new Label(parent, SWT.NONE);
		lblgetsubcontentstatusTxt.setText(TranslateUtil.ts("status.of.get.fans.weibo")+":");
		lblgetsubcontentstatusTxt.setLayoutData(GridDataFactory.copyData(startlabelgd));
		getsubcontentstatusTxt = new Text(parent, SWT.BORDER );
		getsubcontentstatusTxt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblsubweibocount = new Label(parent, SWT.NONE);
		lblsubweibocount.setText(TranslateUtil.ts("count.of.fans.weibo")+":");
		lblsubweibocount.setLayoutData(GridDataFactory.copyData(startlabelgd));
		subweibocount = new Text(parent, SWT.BORDER );
		subweibocount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblsubusercountweiboupdated = new Label(parent, SWT.NONE);
		lblsubusercountweiboupdated.setText(TranslateUtil.ts("count.of.fans.weibo.updated")+":");
		lblsubusercountweiboupdated.setLayoutData(GridDataFactory.copyData(startlabelgd));
		subusercountweiboupdated = new Text(parent, SWT.BORDER );
		subusercountweiboupdated.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Binds whatever setUajob stored before this point; when no job has been selected yet, the
		// null field is passed and the fields end up disabled.
		updateUserInterface(uajob);
	}

	@Inject
	public void setUajob(
			@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Uajob uajob) {
		// A null selection is ignored, so clearing the selection keeps the last job shown and
		// still bound.
		if (uajob != null) {
			this.uajob = uajob;
			updateUserInterface(uajob);
		}
	}

	/**
	 * Only jobname is checked because createControls creates all fifteen Text fields together;
	 * null means the controls are not built yet and disposed means the part has been closed.
	 */
	private void enableUserInterface(boolean enabled) {
		if (jobname == null || jobname.isDisposed())
			return;
		jobname.setEnabled(enabled);
		jobdescription.setEnabled(enabled);
		weibouid.setEnabled(enabled);
		weibousername.setEnabled(enabled);
		weibomainpageurl.setEnabled(enabled);
		getfollowerstatusTxt.setEnabled(enabled);
		getmaincontentstatusTxt.setEnabled(enabled);
		getmainuserdetailstatusTxt.setEnabled(enabled);
		getsubcontentstatusTxt.setEnabled(enabled);
		getsubuserdetailstatusTxt.setEnabled(enabled);
		mainweibocount.setEnabled(enabled);
		subusercount.setEnabled(enabled);
		subusercountdetailupdated.setEnabled(enabled);
		subusercountweiboupdated.setEnabled(enabled);
		subweibocount.setEnabled(enabled);

	}
	
	private void updateUserInterface(Uajob uajob) {
		// Fields are greyed out while the bindings are swapped; when the guard below returns
		// early, this call has already returned on the same check and changed nothing.
		enableUserInterface(false);
		/**
		 * 找到data binding context
		 * dispose掉，并移除对应的监听器
		 * 重新绑定
		 * 
		 */
		if (jobname == null || jobname.isDisposed())
			return;
		
		// Listeners come off each old binding's target and model, and both observables are
		// disposed, before the context is disposed. Once disposed, the context lists no bindings,
		// so this loop could no longer reach the observables of the previous job. Disposing an
		// observable also disposes its binding, which then no longer knows its model, so the loop
		// runs over a copy of the list and takes the model first.
		IObservableList providers=ctx.getValidationStatusProviders();
		for(Object o:providers.toArray()){
			Binding b=(Binding)o;
			b.getTarget().removeChangeListener(targetlistener);
			b.getModel().removeChangeListener(modellistener);
			IObservable oldmodel=b.getModel();
			b.getTarget().dispose();
			oldmodel.dispose();
		}
		ctx.dispose();
		
		// Each pair observes the widget's text, firing on SWT.Modify so every keystroke counts,
		// and the named bean property of the job, which Uajob must expose as a getter and setter
		// under that name (for example "jobname" as getJobname/setJobname); bindValue with default
		// strategies first copies the model value into the widget, then carries edits in both
		// directions.
		IObservableValue target = WidgetProperties.text(SWT.Modify).observe(jobname);
		IObservableValue model = BeanProperties.value("jobname").observe(uajob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.text(SWT.Modify).observe(jobdescription);
		model = BeanProperties.value("jobdescription").observe(uajob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.text(SWT.Modify).observe(weibouid);
		model = BeanProperties.value("weibouid").observe(uajob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.text(SWT.Modify).observe(weibousername);
		model = BeanProperties.value("weibousername").observe(uajob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.text(SWT.Modify).observe(weibomainpageurl);
		model = BeanProperties.value("weibomainpageurl").observe(uajob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.text(SWT.Modify).observe(getfollowerstatusTxt);
		// These bean property names end in Txt just like the field names, so Uajob needs
		// properties under exactly these names for the binding to find them.
		model = BeanProperties.value("getfollowerstatusTxt").observe(uajob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.text(SWT.Modify).observe(getmaincontentstatusTxt);
		model = BeanProperties.value("getmaincontentstatusTxt").observe(uajob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.text(SWT.Modify).observe(getmainuserdetailstatusTxt);
		model = BeanProperties.value("getmainuserdetailstatusTxt").observe(uajob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.text(SWT.Modify).observe(getsubcontentstatusTxt);
		model = BeanProperties.value("getsubcontentstatusTxt").observe(uajob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.text(SWT.Modify).observe(getsubuserdetailstatusTxt);
		model = BeanProperties.value("getsubuserdetailstatusTxt").observe(uajob);
		ctx.bindValue(target, model);
		
		// The count fields are bound like the text fields; if the Uajob property is not a String,
		// the binding's default converters turn it into text and parse edits back.
		target = WidgetProperties.text(SWT.Modify).observe(mainweibocount);
		model = BeanProperties.value("mainweibocount").observe(uajob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.text(SWT.Modify).observe(subusercount);
		model = BeanProperties.value("subusercount").observe(uajob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.text(SWT.Modify).observe(subusercountdetailupdated);
		model = BeanProperties.value("subusercountdetailupdated").observe(uajob);
		ctx.bindValue(target, model);
		
		target = WidgetProperties.text(SWT.Modify).observe(subusercountweiboupdated);
		model = BeanProperties.value("subusercountweiboupdated").observe(uajob);
		ctx.bindValue(target, model);

		target = WidgetProperties.text(SWT.Modify).observe(subweibocount);
		model = BeanProperties.value("subweibocount").observe(uajob);
		ctx.bindValue(target, model);
		
	
		// Fetched again because the loop now has to reach the fifteen bindings just created;
		// iterating the live list is fine here since adding listeners does not add or remove
		// bindings.
		providers=ctx.getValidationStatusProviders();
		for(Object o:providers){
			Binding b=(Binding)o;
			b.getTarget().addChangeListener(targetlistener);
			b.getModel().addChangeListener(modellistener);
		}
		// The fields stay disabled until a job is bound to them.
		enableUserInterface(uajob != null);
	}

	/**
	 * Called by the framework when the part is activated; the empty body leaves keyboard focus on
	 * no particular control.
	 */
	@Focus
	public void onFocus() {
	}

}
