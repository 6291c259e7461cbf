/*
 * Supplies computed translations for the names of form-module procedures that are bound as form
 * event or command handlers, and for the Item parameter of such procedures. isSupported narrows
 * the context to procedures and first method parameters in form modules. isComputedString then
 * requires the name feature and checks that the module's handler map from BslEventsService holds
 * the procedure's name. computeTranslatedString walks those same handlers and returns the first
 * non-empty translation of the bound command or event handler name. An Item parameter is not
 * translated: one of two fixed spellings is chosen by the project's script variant.
 */
package com.e1c.langtool.v8.dt.bsl.events;

import com._1c.g5.v8.dt.bsl.model.FormalParam;
import com._1c.g5.v8.dt.bsl.model.Method;
import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.bsl.model.ModuleType;
import com._1c.g5.v8.dt.bsl.model.Procedure;
import com._1c.g5.v8.dt.bsl.resource.BslEventsService;
import com._1c.g5.v8.dt.form.model.EventHandler;
import com._1c.g5.v8.dt.form.model.EventHandlerContainer;
import com._1c.g5.v8.dt.form.model.FormCommand;
import com._1c.g5.v8.dt.form.model.FormCommandHandlerContainer;
import com._1c.g5.v8.dt.lcore.util.CaseInsensitiveString;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.bsl.events.internal.BslEnventsPlugin;
import com.e1c.langtool.v8.dt.form.settings.FormFeatureSettings;
import com.e1c.langtool.v8.dt.settings.McoreFeatureSettings;
import com.e1c.langtool.v8.dt.translator.IComputedStringFeatureTranslationProvider;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.google.inject.Inject;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.EcoreUtil2;

public class FormComputedNameProvider implements IComputedStringFeatureTranslationProvider
{
	
	/**
	 * English and Russian spellings of the handler parameter. Both are matched ignoring case, and
	 * computeTranslatedString returns one of them unchanged.
	 */
	private static final String EVENT_PARAM_ITEM_NAME = "Item"; //$NON-NLS-1$
	private static final String EVENT_PARAM_ITEM_NAME_RU = "Элемент"; //$NON-NLS-1$
	
	/**
	 * Gives, per module, a map from a handler name (ignoring case) to the objects bound to it;
	 * both methods below look names up in it.
	 */
	@Inject
	private BslEventsService bslEventsService;
	
	/* (non-Javadoc)
	 * @see com.e1c.langtool.v8.dt.translator.IComputedStringFeatureTranslationProvider#isSupported(org.eclipse.emf.ecore.EObject)
	 */
	@Override
	public boolean isSupported(EObject eContext)
	{
		// && binds tighter than ||, so any Procedure qualifies, while a FormalParam qualifies only
		// as the first parameter (index 0) of a Method.
		if (eContext instanceof Procedure || eContext instanceof FormalParam && eContext.eContainer() instanceof Method && ((Method)eContext.eContainer()).getFormalParams().indexOf(eContext) == 0)
		{
			// Elements outside any module are rejected; inside one, only form modules are
			// accepted.
			Module module = EcoreUtil2.getContainerOfType(eContext, Module.class);
			if (module == null)
				return false;
			ModuleType moduleType = module.getModuleType();
			if (moduleType.equals(ModuleType.FORM_MODULE))
				return true;
		}
		return false;
	}
	
	@Override
	public boolean isComputedString(EObject owner, EFeatureSettings stringFeature)
	{
		// Only the name feature can be computed; any other feature gives false.
		if (!stringFeature.equals(McoreFeatureSettings.Literals.NAMED_ELEMENT__NAME))
			return false;
		String name;
		// A procedure is checked by its own name. An Item parameter is checked by its container's
		// name, so it counts only when the enclosing method is itself a handler. Parameters with
		// other names are rejected.
		if (owner instanceof Procedure)
			name = (String) owner.eGet(stringFeature.getEFeature());
		else if (owner instanceof FormalParam && (((FormalParam) owner).getName().equalsIgnoreCase(EVENT_PARAM_ITEM_NAME_RU) || ((FormalParam) owner).getName().equalsIgnoreCase(EVENT_PARAM_ITEM_NAME)))
			name = (String) owner.eContainer().eGet(stringFeature.getEFeature());
		else
			return false;
		if (StringUtils.isNullOrEmpty(name))
			return false;
		Module module = EcoreUtil2.getContainerOfType(owner, Module.class);
		try
		{
			// Any failure from the events service is logged with the module URI and treated as not
			// computed.
			Map<CaseInsensitiveString, List<EObject>> res = bslEventsService.getEventHandlersContainer(module);
			List<EObject> handlers = res.get(new CaseInsensitiveString(name));
			if (handlers != null && !handlers.isEmpty())
				return true;
		}
		catch (Exception ex)
		{
			String message = MessageFormat.format("Error while get module handlers: {0}", EcoreUtil.getURI(module));
			IStatus status = BslEnventsPlugin.createErrorStatus(message, ex);
			BslEnventsPlugin.log(status);
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.e1c.langtool.v8.dt.translator.IComputedStringFeatureTranslationProvider#computeTranslatedString(org.eclipse.emf.ecore.EObject, com.e1c.langtool.emf.settings.EFeatureSettings, com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider, com.e1c.langtool.platform.TranslateLanguage)
	 */
	@Override
	public String computeTranslatedString(EObject owner, EFeatureSettings stringFeature, IProjectTranslationProvider translationProvider, TranslateLanguage language)
	{
		// Unlike isComputedString, this path has no try/catch, so a failure from the events
		// service reaches the caller.
		if (!stringFeature.equals(McoreFeatureSettings.Literals.NAMED_ELEMENT__NAME))
			return null;
		if (owner instanceof Procedure)
		{
			String name = (String) owner.eGet(stringFeature.getEFeature());
			if (StringUtils.isNullOrEmpty(name))
				return null;
			Module module = EcoreUtil2.getContainerOfType(owner, Module.class);
			Map<CaseInsensitiveString, List<EObject>> res = bslEventsService.getEventHandlersContainer(module);
			List<EObject> handlers = res.get(new CaseInsensitiveString(name));
			if (handlers != null && !handlers.isEmpty())
			{
				// Handlers are tried in list order and the first non-empty translation wins; an
				// empty result moves on to the next handler.
				for (EObject handler : handlers)
				{
					String newName = null;
					// A command whose action is a handler container, and a bare handler container,
					// are both translated through the container's handler with the command-handler
					// name feature.
					if (handler instanceof FormCommand && ((FormCommand) handler).getAction() instanceof FormCommandHandlerContainer)
					{
						FormCommandHandlerContainer commandHandlerContainer = (FormCommandHandlerContainer) ((FormCommand) handler).getAction();
						newName = translationProvider.getTranslation(commandHandlerContainer.getHandler(), FormFeatureSettings.Literals.COMMAND_HANDLER__NAME, language);
					}
					else if (handler instanceof FormCommandHandlerContainer)
					{
						FormCommandHandlerContainer commandHandlerContainer = (FormCommandHandlerContainer) handler;
						newName = translationProvider.getTranslation(commandHandlerContainer.getHandler(), FormFeatureSettings.Literals.COMMAND_HANDLER__NAME, language);
					}
					else if (handler instanceof EventHandlerContainer)
					{
						// Only handlers in the container that carry the procedure's name are
						// translated. If none yields text, the outer loop continues and skips the
						// shared check below.
						for (EventHandler eventHandler : ((EventHandlerContainer) handler).getHandlers())
						{
							// This comparison ignores case, like the map lookup above.
							if (eventHandler.getName().equalsIgnoreCase(name))
							{
								newName = translationProvider.getTranslation(eventHandler, FormFeatureSettings.Literals.EVENT_HANDLER__NAME, language);
								if (StringUtils.isNotEmpty(newName))
									return newName;
							}
						}
						continue;
					}
					else if (handler instanceof EventHandler)
					{
						// A standalone event handler is translated directly with the event-handler
						// name feature.
						newName = translationProvider.getTranslation(handler, FormFeatureSettings.Literals.EVENT_HANDLER__NAME, language);
					}
					// Handlers of any other type leave newName null and are skipped here.
					if (StringUtils.isNotEmpty(newName))
						return newName;
				}
			}
		}
		else if (owner instanceof FormalParam && (((FormalParam) owner).getName().equalsIgnoreCase(EVENT_PARAM_ITEM_NAME_RU) || ((FormalParam) owner).getName().equalsIgnoreCase(EVENT_PARAM_ITEM_NAME)))
		{
			// The Item parameter needs no lookup: a project with the Russian script variant gets
			// Элемент, and any other variant gets Item.
			if (translationProvider.getProject().getScriptVariant().equals(ScriptVariant.RUSSIAN))
				return EVENT_PARAM_ITEM_NAME_RU;
			else
				return EVENT_PARAM_ITEM_NAME;
		}
		// Null also covers a procedure whose handlers give no translation, and any other owner.
		return null;
	}
}
