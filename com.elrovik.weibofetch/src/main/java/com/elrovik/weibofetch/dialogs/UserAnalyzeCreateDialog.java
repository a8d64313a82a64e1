/*
 * Shows a resizable title-area dialog in which the user enters a job name, description, Weibo user
 * id, user name and main page URL. Each text field is two-way bound to the matching property of
 * the Uajob passed to the constructor, so edits reach that bean as they are typed, whether the
 * dialog ends with OK or Cancel. create lets the superclass build the widgets, which runs
 * createDialogArea and so updateUserInterface, then sets the localized title, message and button
 * labels. A change listener on the bound bean properties keeps OK enabled only while the name and
 * user id are filled in.
 */
package com.elrovik.weibofetch.dialogs;

import com.elrovik.weibofetch.base.addons.TranslateUtil;
import com.elrovik.weibofetch.datastore.mybatis.model.Uajob;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.ResourceManager;

public class UserAnalyzeCreateDialog  extends TitleAreaDialog{


	private Text jobname;
	private Text jobdescription;
	private Text weibouid;
	private Text weibousername;
	private Text weibomainpageurl;

	private Uajob uajob;
	private Composite parentref;

	/**
	 * Runs after any bound bean property changes and re-checks the whole form, not just the
	 * changed field. OK is enabled only if both job name and Weibo user id contain a
	 * non-whitespace character, so a name of three spaces keeps it disabled. It calls getButton
	 * without a null check, so it relies on the button bar existing, which holds because it is
	 * attached only after binding and is then driven by user edits.
	 */
	IChangeListener modellistener=new IChangeListener(){

		public void handleChange(ChangeEvent event) {

			if(StringUtils.isNotBlank(uajob.getJobname()) && StringUtils.isNotBlank(uajob.getWeibouid()) ){
				
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				
			}else{

				getButton(IDialogConstants.OK_ID).setEnabled(false);


			}

		}

	};

	/**
	 * Holds all five bindings; updateUserInterface tears its contents down and rebuilds them.
	 */
	private DataBindingContext ctx=new DataBindingContext();

	IChangeListener targetlistener=new IChangeListener(){

		public void handleChange(ChangeEvent event) {

		}

	};
	/**
	 * Keeps a reference to the bean; the widgets are bound to it later in createDialogArea.
	 */
	public UserAnalyzeCreateDialog(Shell parentShell,Uajob uajob) {
		super(parentShell);

		this.uajob=uajob;

	}


	@Override
	public void create() {
		super.create();
		getShell().setImage(ResourceManager.getPluginImage("com.elrovik.weibofetch", "icon/branddata_24_24.jpg"));
		setTitle(TranslateUtil.ts("create.brand.data.scaping.job"));
		setMessage(TranslateUtil.ts("create.brand.data.scaping.job.des"),IMessageProvider.INFORMATION);

		getButton(IDialogConstants.OK_ID).setText(TranslateUtil.ts("ok"));
		getButton(IDialogConstants.CANCEL_ID).setText(TranslateUtil.ts("cancel"));
		// The model listener fires only on later changes, so OK starts disabled.
		getButton(IDialogConstants.OK_ID).setEnabled(false);

	}

	protected Control createDialogArea(Composite parent) {

		// Five columns: each row is a one-column label followed by a field spanning the other
		// four.
		GridLayout gl_parent=new GridLayout(5,false);
		gl_parent.marginRight=10;
		gl_parent.marginLeft=10;
		gl_parent.horizontalSpacing=10;
		gl_parent.verticalSpacing=10;
		gl_parent.marginWidth=0;

		parentref=parent;
		parent.setLayout(gl_parent);

		Label lblJobName = new Label(parent, SWT.NONE);
		lblJobName.setText(TranslateUtil.ts("job.name")+":");

		GridData startlabelgd=new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		startlabelgd.widthHint=20;


		lblJobName.setLayoutData(startlabelgd);

		jobname = new Text(parent, SWT.BORDER);
		jobname.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));

		Label lblJobDescription = new Label(parent, SWT.NONE);
		lblJobDescription.setText(TranslateUtil.ts("job.des")+":");
		lblJobDescription.setLayoutData(startlabelgd);



		jobdescription = new Text(parent,SWT.MULTI|SWT.BORDER);
		GridData sgd=new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1);
		// The description is multi-line and gets a height hint of 122 pixels so that several lines
		// stay visible.
		sgd.heightHint=122;
		jobdescription.setLayoutData(sgd);


		Label lblweibouid = new Label(parent, SWT.NONE);
		lblweibouid.setText(TranslateUtil.ts("weibo.user.id")+":");
		lblweibouid.setLayoutData(startlabelgd);



		weibouid = new Text(parent, SWT.BORDER);
		weibouid.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));

		Label lblweibousername = new Label(parent, SWT.NONE);
		lblweibousername.setText(TranslateUtil.ts("weibo.user.name")+":");
		lblweibousername.setLayoutData(startlabelgd);



		weibousername = new Text(parent, SWT.BORDER);
		weibousername.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));


		Label lblweibomainpageurl = new Label(parent, SWT.NONE);
		lblweibomainpageurl.setText(TranslateUtil.ts("weibo.user.mainpage.url")+":");
		lblweibomainpageurl.setLayoutData(startlabelgd);


		weibomainpageurl = new Text(parent, SWT.BORDER);
		weibomainpageurl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));




		// Binding happens only here, after all five text widgets exist, because
		// updateUserInterface observes each of them.
		updateUserInterface(uajob);



		return parent;

	}

	protected void okPressed() {
		super.okPressed();

	}

	protected boolean isResizable() {
		return true;
	};
	private void updateUserInterface(Uajob uajob) {
		// Skips binding when the widgets have not been created yet or are already disposed, since
		// there is nothing to observe.
		if(jobname==null||jobname.isDisposed()){
			return ;
		}

		// Detaches the listeners from any earlier bindings before the context is disposed, so a
		// repeated call leaves each observable with a single copy of each listener.
		@SuppressWarnings("rawtypes")
		IObservableList providers = ctx.getValidationStatusProviders();
		for (Object o : providers) {
			Binding b = (Binding) o;
			b.getTarget().removeChangeListener(targetlistener);
			b.getModel().removeChangeListener(modellistener);
		}
		this.ctx.dispose();


		// Each text observable updates on every keystroke (SWT.Modify), so the bean follows the
		// field as it is typed; when bound, the bean's current value is first copied into the
		// field.
		IObservableValue target=WidgetProperties.text(SWT.Modify).observe(jobname);
		IObservableValue model=BeanProperties.value("jobname").observe(uajob);

		ctx.bindValue(target, model );

		target=WidgetProperties.text(SWT.Modify).observe(jobdescription);
		model=BeanProperties.value("jobdescription").observe(uajob);

		ctx.bindValue(target, model );
		
		
		target=WidgetProperties.text(SWT.Modify).observe(weibouid);
		model=BeanProperties.value("weibouid").observe(uajob);

		ctx.bindValue(target, model );


		target=WidgetProperties.text(SWT.Modify).observe(weibousername);
		model=BeanProperties.value("weibousername").observe(uajob);

		ctx.bindValue(target, model );

		target=WidgetProperties.text(SWT.Modify).observe(weibomainpageurl);
		model=BeanProperties.value("weibomainpageurl").observe(uajob);

		ctx.bindValue(target, model );




		// Listeners are added only after all bindings exist, so the initial bean-to-field copy
		// does not run the OK check; the first check comes from the user's first edit.
		providers = ctx.getValidationStatusProviders();
		for (Object o : providers) {
			Binding b = (Binding) o;
			b.getTarget().addChangeListener(targetlistener);
			b.getModel().addChangeListener(modellistener);
		}



	}



}
