/*
 * Computes translated names for methods of HTTP service, web service and integration service
 * modules, and for their parameters, from the metadata objects bound to them as handlers. Both
 * isComputedString and computeTranslatedString take the module's handler map from BslEventsService
 * and look up the method name; for a parameter they use the enclosing method's name and the
 * parameter's position. Operation handlers are matched against their declared parameters. Metadata
 * method and integration channel handlers are matched against platform event parameter sets from
 * the service's event map. computeTranslatedString returns either a translated metadata name or a
 * platform parameter name chosen by script variant, or null.
 */
package com.e1c.langtool.v8.dt.bsl.events;

import com._1c.g5.v8.dt.bsl.model.FormalParam;
import com._1c.g5.v8.dt.bsl.model.Method;
import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.bsl.model.ModuleType;
import com._1c.g5.v8.dt.bsl.resource.BslEventsService;
import com._1c.g5.v8.dt.lcore.util.CaseInsensitiveString;
import com._1c.g5.v8.dt.mcore.Event;
import com._1c.g5.v8.dt.mcore.ParamSet;
import com._1c.g5.v8.dt.mcore.Type;
import com._1c.g5.v8.dt.metadata.mdclass.IntegrationServiceChannel;
import com._1c.g5.v8.dt.metadata.mdclass.Operation;
import com._1c.g5.v8.dt.metadata.mdclass.Parameter;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com.e1c.langtool.common.Pair;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.md.settings.MdFeatureSettings;
import com.e1c.langtool.v8.dt.settings.McoreFeatureSettings;
import com.e1c.langtool.v8.dt.translator.IComputedStringFeatureTranslationProvider;
import com.e1c.langtool.v8.dt.translator.INamedEObjectNameProvider;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.google.inject.Inject;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.EcoreUtil2;

public class MdObjectEventsComputedNameProvider implements IComputedStringFeatureTranslationProvider
{
	/**
	 * Provides the handler-container map used for every lookup, and an event map consulted only
	 * for metadata method and channel handlers.
	 */
	@Inject
	private BslEventsService bslEventsService;
	
	/**
	 * Used only for Operation parameters, to get a name pair: the key is checked against the
	 * current parameter name and the value is the translation.
	 */
	@Inject
	private INamedEObjectNameProvider namedEObjectNameProvider;
	
	/* (non-Javadoc)
	 * @see com.e1c.langtool.v8.dt.translator.IComputedStringFeatureTranslationProvider#isSupported(org.eclipse.emf.ecore.EObject)
	 */
	@Override
	public boolean isSupported(EObject eContext)
	{
		// Only methods and their parameters are accepted, and only inside HTTP service, web
		// service or integration service modules.
		if (!(eContext instanceof Method) && !(eContext instanceof FormalParam))
			return false;
		
		Module module = EcoreUtil2.getContainerOfType(eContext, Module.class);
		
		if (module != null)
		{
			ModuleType type = module.getModuleType();
			if (type.equals(ModuleType.HTTP_SERVICE_MODULE) 
					||	type.equals(ModuleType.WEB_SERVICE_MODULE)
					||	type.equals(ModuleType.INTEGRATION_SERVICE_MODULE))
				return true;
		}
		return false;
	}
	
	@Override
	public boolean isComputedString(EObject owner, EFeatureSettings stringFeature)
	{
		if (!stringFeature.equals(McoreFeatureSettings.Literals.NAMED_ELEMENT__NAME))
			return false;
		
		// The owner's own name must be non-empty even for a parameter, although for a parameter
		// the method name replaces it below.
		String name = (String) owner.eGet(stringFeature.getEFeature());
		if (StringUtils.isNullOrEmpty(name))
			return false;
		
		// Without a module there is no handler map, so nothing can be computed.
		Module module = EcoreUtil2.getContainerOfType(owner, Module.class);
		if (module == null)
			return false;
		
		Map<CaseInsensitiveString, List<EObject>> handlers = bslEventsService.getEventHandlersContainer(module);
		
		if (owner instanceof FormalParam)
		{
			// A parameter is located by its enclosing method's name and its position: the second
			// parameter gets index 1. If the parameter is not in the list, indexOf gives -1, which
			// the check below rejects.
			String paramName = ((FormalParam) owner).getName();
			Method method = EcoreUtil2.getContainerOfType(owner, Method.class);
			name = method.getName();
			int index = method.getFormalParams().indexOf(owner);
			List<EObject> eventHandlers = handlers.get(new CaseInsensitiveString(name));
			
			if (eventHandlers != null && !eventHandlers.isEmpty() && index != -1)
			{
				for (EObject handler : eventHandlers)
				{
					// An Operation matches only when it declares more parameters than the index
					// and the one at that index has exactly the same name; index 0 needs at least
					// one parameter.
					if (handler instanceof Operation)
					{
						EList<Parameter> params = ((Operation)handler).getParameters();
						if (params.size() > index && params.get(index).getName().equals(paramName))
							return true;
						// An Operation whose parameter does not match leaves the next handlers to
						// be checked.
						continue;
					}
					else if (handler instanceof com._1c.g5.v8.dt.metadata.mdclass.Method 
							|| handler instanceof IntegrationServiceChannel)
					{
						// These handlers are checked against the platform events registered under
						// the method name. An empty event list ends the search with false, even if
						// later handlers remain.
						List<EObject> events = bslEventsService.getEventHandlers(module).get(new CaseInsensitiveString(name));
						if (events.isEmpty())
							return false;
						for (EObject event : events)
						{
							// A type contributes all its events and matches if any one of them has
							// a matching parameter set.
							if(event instanceof Type)
							{
								EList<Event> listEvent = ((Type) event).allEvents();
								for (Event e : listEvent)
								{
									// The parameter set is chosen by the method's parameter count,
									// and its English or Russian name is compared at the same
									// position, case-sensitively.
									ParamSet parms = e.actualParamSet(method.getFormalParams().size());
									if (parms != null && parms.getMaxParams() >= index && (parms.getParams().get(index).getName().equals(paramName) || parms.getParams().get(index).getNameRu().equals(paramName)))
										return true;
								}
								continue;
							}
							else if(event instanceof Event)
							{
								// A single event is checked the same way as each event of a type.
								ParamSet parms = ((Event) event).actualParamSet(method.getFormalParams().size());
								if (parms != null && parms.getMaxParams() >= index && (parms.getParams().get(index).getName().equals(paramName) || parms.getParams().get(index).getNameRu().equals(paramName)))
									return true;
								continue;
							}
							else if(event instanceof IntegrationServiceChannel)
							{
								// integration channels have no parameters to check here
								continue;
							}
							// Events of any other kind are skipped.
							continue;
						}
					}
					// Handlers of other kinds give no match.
					continue;
				}
			}
			return false;
		}
		else 
		{
			// A method is computed whenever any handler is registered under its name, ignoring
			// case.
			List<EObject> events = handlers.get(new CaseInsensitiveString(name));
			if (events != null && !events.isEmpty())
				return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.e1c.langtool.v8.dt.translator.IComputedStringFeatureTranslationProvider#computeTranslatedString(org.eclipse.emf.ecore.EObject, com.e1c.langtool.emf.settings.EFeatureSettings, com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider, com.e1c.langtool.platform.TranslateLanguage)
	 */
	@Override
	public String computeTranslatedString(EObject owner, EFeatureSettings stringFeature, IProjectTranslationProvider translationProvider, TranslateLanguage language)
	{
		if (!stringFeature.equals(McoreFeatureSettings.Literals.NAMED_ELEMENT__NAME))
			return null;
		
		String name = (String) owner.eGet(stringFeature.getEFeature());
		if (StringUtils.isNullOrEmpty(name))
			return null;
		
		Module module = EcoreUtil2.getContainerOfType(owner, Module.class);
		
		Map<CaseInsensitiveString, List<EObject>> handlers = bslEventsService.getEventHandlersContainer(module);
		
		if (owner instanceof FormalParam)
		{
			String paramName = ((FormalParam) owner).getName();
			Method method = EcoreUtil2.getContainerOfType(owner, Method.class);
			name = method.getName();
			int index = method.getFormalParams().indexOf(owner);
			List<EObject> eventHandlers = handlers.get(new CaseInsensitiveString(name));
			
			if (eventHandlers != null && !eventHandlers.isEmpty() && index != -1)
			{
				for (EObject handler : eventHandlers)
				{
					if (handler instanceof Operation)
					{
						EList<Parameter> parms = ((Operation)handler).getParameters();
						// Only the Operation parameter at the same position with the exact same
						// name is translated. Its name pair is used only when the key equals the
						// parameter name ignoring case, so key request matches parameter Request.
						if (parms.size() > index && parms.get(index).getName().equals(paramName))
						{
							String newName = null;
							Pair<String, String> pair = namedEObjectNameProvider.getTranslatedName(parms.get(index), translationProvider);
							if (pair != null && paramName.equalsIgnoreCase(pair.getKey()))
								newName = pair.getValue();
							if (StringUtils.isNotEmpty(newName))
								return newName;
						}
						// A failed or empty match moves on to the next handler.
						continue;
					}
					else if (handler instanceof com._1c.g5.v8.dt.metadata.mdclass.Method
							|| handler instanceof IntegrationServiceChannel)
					{
						// Parameters of metadata methods and channels are renamed only when the
						// project changes script variant.
						if (translationProvider.getProject().isChangeScriptVariant())
						{
							// Same event lookup as in isComputedString; an empty list returns null
							// at once.
							List<EObject> events = bslEventsService.getEventHandlers(module).get(new CaseInsensitiveString(name));
							if (events.isEmpty())
								return null;
							for (EObject event : events)
							{
								if(event instanceof Type)
								{
									EList<Event> listEvent = ((Type) event).allEvents();
									for (Event e : listEvent)
									{
										ParamSet parms = e.actualParamSet(method.getFormalParams().size());
										if (parms != null && parms.getMaxParams() >= index && (parms.getParams().get(index).getName().equals(paramName) || parms.getParams().get(index).getNameRu().equals(paramName)))
										{
											// The first event with a matching parameter set
											// decides the result: the Russian name under the
											// Russian script variant, otherwise the English name,
											// whichever of the two matched.
											com._1c.g5.v8.dt.mcore.Parameter res = parms.getParams().get(index);
											if (translationProvider.getProject().getScriptVariant().equals(ScriptVariant.RUSSIAN))
												return res.getNameRu();
											else
												return res.getName();
										}
									}
									continue;
								}
								else if(event instanceof Event)
								{
									// A single event yields its name the same way as each event of
									// a type.
									ParamSet parms = ((Event) event).actualParamSet(method.getFormalParams().size());
									if (parms != null && parms.getMaxParams() >= index && (parms.getParams().get(index).getName().equals(paramName) || parms.getParams().get(index).getNameRu().equals(paramName)))
									{
										com._1c.g5.v8.dt.mcore.Parameter res = parms.getParams().get(index);
										if (translationProvider.getProject().getScriptVariant().equals(ScriptVariant.RUSSIAN))
											return res.getNameRu();
										else
											return res.getName();
									}
									continue;
								}
								continue;
							}
						}
					}
					continue;
				}
			}
			// Null when no handler, no parameter and no event matches, or when the script variant
			// does not change.
			return null;
		}
		else
		{
			List<EObject> eventHandlers = handlers.get(new CaseInsensitiveString(name));
			// Method names are translated only when the project changes its default language.
			if (eventHandlers != null && !eventHandlers.isEmpty() && translationProvider.getProject().isChangeDefaultLanguage())
			{
				String newName;
				for (EObject handler : eventHandlers)
				{
					newName = null;
					EFeatureSettings es = null;
					// The handler's type picks the feature that holds the method name: the
					// procedure name of an Operation, or the handler of a metadata method.
					if (handler instanceof Operation)
					{
						es = MdFeatureSettings.Literals.OPERATION__PROCEDURE_NAME;
					}
					else if (handler instanceof com._1c.g5.v8.dt.metadata.mdclass.Method)
					{
						es = MdFeatureSettings.Literals.METHOD__HANDLER;
					}
					// Any other handler type, such as an integration channel, ends the search with
					// null instead of trying later handlers.
					if (es == null)
						return null;
					// The first non-empty translation is returned; an empty one moves on to the
					// next handler.
					newName = translationProvider.getTranslation(handler, es, language);
					if (StringUtils.isNotEmpty(newName))
						return newName;
					continue;
				}
				return null;
			}
			// Null when no handler is registered or the default language does not change.
			return null;
		}
	}
}
