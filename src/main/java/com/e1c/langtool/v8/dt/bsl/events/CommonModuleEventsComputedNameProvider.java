/*
 * Computes the translated name of a method in a server common module when that method is the
 * handler of an event subscription or a scheduled job. isComputedString and
 * computeTranslatedString first check the name feature and resolve the owning CommonModule. They
 * then try event subscriptions first and scheduled jobs second. Both paths scan the
 * configuration's index descriptions through a BSL scope provider that is created lazily and
 * cached in a field, and match on user data holding a common module name and a dotted method path.
 * Translated names come from INamedEObjectNameProvider as a pair of original and translated name.
 */
package com.e1c.langtool.v8.dt.bsl.events;

import com._1c.g5.v8.dt.bsl.model.Method;
import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.bsl.model.ModuleType;
import com._1c.g5.v8.dt.bsl.resource.BslEventsService;
import com._1c.g5.v8.dt.lcore.util.CaseInsensitiveString;
import com._1c.g5.v8.dt.mcore.Event;
import com._1c.g5.v8.dt.metadata.mdclass.CommonModule;
import com._1c.g5.v8.dt.metadata.mdclass.EventSubscription;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.ScheduledJob;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com.e1c.langtool.common.Pair;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.settings.McoreFeatureSettings;
import com.e1c.langtool.v8.dt.translator.IComputedStringFeatureTranslationProvider;
import com.e1c.langtool.v8.dt.translator.INamedEObjectNameProvider;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.scoping.IScope;
import org.eclipse.xtext.scoping.IScopeProvider;

/**
 * The CommonModuleEventsComputedNameProvider.
 */
public class CommonModuleEventsComputedNameProvider
    implements IComputedStringFeatureTranslationProvider
{
    /**
     * User-data keys read from the index descriptions of event subscriptions and scheduled jobs:
     * the event name, the dotted method path and the common module name.
     */
    private static final String USER_DATA_EVENT_NAME = "eventName";
    private static final String USER_DATA_METHOD_NAME = "methodName";
    private static final String USER_DATA_COMMON_MODULE_NAME = "commonModuleName";

    /**
     * Gives the map from event-handler name to the event objects a module's methods can handle.
     */
    @Inject
    private BslEventsService bslEventsService;
    /**
     * Returns a pair whose key is the object's current name and whose value is its translated
     * name; callers accept the value only when the key equals the expected name.
     */
    @Inject
    private INamedEObjectNameProvider namedEObjectNameProvider;

    /**
     * Not injected; getScopeProvider fills it on first use and reuses it afterwards.
     */
    private IScopeProvider scopeProvider;

    @Override
    public boolean isSupported(EObject object)
    {
        if (!(object instanceof Method))
            return false;

        CommonModule module = getCommonModule(object);
        // A common module without the server flag, or a method whose common module cannot be
        // resolved, is not supported.
        if (module != null && module.isServer())
            return true;

        return false;
    }

    @Override
    public boolean isComputedString(EObject object, EFeatureSettings stringFeature)
    {
        if (!stringFeature.equals(McoreFeatureSettings.Literals.NAMED_ELEMENT__NAME))
            return false;

        String name = (String)object.eGet(stringFeature.getEFeature());
        if (StringUtils.isNullOrEmpty(name))
            return false;

        CommonModule commonModule = getCommonModule(object);
        if (commonModule == null)
            return false;

        // The BSL Module containing the method is the context for the events service and for the
        // scope lookups below.
        Module module = EcoreUtil2.getContainerOfType(object, Module.class);

        // Регистрация подписок на события
        if (isComputedEventSubscriptionHandler(commonModule, module, name))
            return true;

        // Регистрация регламентных заданий
        if (isComputedScheduledJobHandler(commonModule, module, name))
            return true;

        return false;
    }

    @Override
    public String computeTranslatedString(EObject object, EFeatureSettings stringFeature,
                                        IProjectTranslationProvider translationProvider,
                                        TranslateLanguage language)
    {
        if (!stringFeature.equals(McoreFeatureSettings.Literals.NAMED_ELEMENT__NAME))
            return null;

        String name = (String)object.eGet(stringFeature.getEFeature());
        if (StringUtils.isNullOrEmpty(name))
            return null;

        CommonModule commonModule = getCommonModule(object);
        if (commonModule == null)
            return null;

        Module module = EcoreUtil2.getContainerOfType(object, Module.class);

        // Регистрация подписок на события
        String translation = computeTranslatedEventSubscriptionHandler(commonModule, module, name, translationProvider, language);
        // Scheduled jobs are tried only when the subscription path yields null or an empty string.
        if (StringUtils.isNullOrEmpty(translation))
        {
            // Регистрация регламентных заданий
            translation = computeTranslatedScheduledJobHandler(commonModule, module, name, translationProvider, language);
        }

        return translation;
    }

    // Может текущий объект быть общим модулем
    private static CommonModule getCommonModule(EObject obj)
    {
        // Accepts a CommonModule itself, a Module, or any object inside a module, and returns null
        // for anything else.
        CommonModule commonModule = null;
        if (obj instanceof CommonModule)
            commonModule = (CommonModule)obj;
        else
        {
            Module module = null;
            if (obj instanceof Module)
                module = (Module)obj;
            else
                module = EcoreUtil2.getContainerOfType(obj, Module.class);

            // Only a module of common-module type that has an owner can lead to a CommonModule.
            if (module != null && module.getModuleType().equals(ModuleType.COMMON_MODULE)
                && module.getOwner() != null)
            {
                // The owner is resolved relative to obj, because the owner reference may be a
                // proxy.
                commonModule = (CommonModule)EcoreUtil2.resolve(module.getOwner(), obj);
            }
        }

        return commonModule;
    }

    private boolean isComputedEventSubscriptionHandler(CommonModule commonModule, Module module, String name)
    {
        // If the method name is not registered as any event handler, no subscription can match,
        // and the scope scan is skipped.
        Map<CaseInsensitiveString, List<EObject>> eventHandlers = this.bslEventsService.getEventHandlers(module);

        List<EObject> handlers = eventHandlers.get(new CaseInsensitiveString(name));
        if (handlers == null || handlers.isEmpty())
            return false;

        String moduleName = commonModule.getName();

        // All event subscriptions visible from the module, as index descriptions carrying their
        // user data.
        IScope scope = getScopeProvider().getScope(module, MdClassPackage.Literals.CONFIGURATION__EVENT_SUBSCRIPTIONS);
        Iterator<IEObjectDescription> iterator = scope.getAllElements().iterator();
        while (iterator.hasNext())
        {
            IEObjectDescription item = iterator.next();

            // equalsIgnoreCase returns false for null user data, so descriptions without a common
            // module name are skipped.
            if (moduleName.equalsIgnoreCase(item.getUserData(USER_DATA_COMMON_MODULE_NAME)))
            {
                // modulePath:  CommonModules.CommonModuleName.methodName => methodName
                String[] parts = Strings.nullToEmpty(item.getUserData(USER_DATA_METHOD_NAME)).split("\\."); //$NON-NLS-1$
                // A shorter path names no method, so the entry is skipped.
                String methodName = parts.length > 2 ? parts[2] : null;

                // A null methodName never equals the name, so entries with short paths fall
                // through here.
                if (name.equalsIgnoreCase(methodName))
                {
                    // The subscription is resolved relative to the module; if it cannot be
                    // resolved, the whole search ends with false and later descriptions are not
                    // examined.
                    EObject es = EcoreUtil.resolve(item.getEObjectOrProxy(), module);
                    if (es == null || es.eIsProxy())
                        return false;

                    // The cast relies on the scope holding event subscriptions only.
                    String eventSubscriptionName = ((EventSubscription)es).getName();

                    String eventName = item.getUserData(USER_DATA_EVENT_NAME);
                    if (StringUtils.isNullOrEmpty(eventName))
                        return false;
                    // Формируем имя процедуры из "Имя подписки на события" + "имя события"
                    // и сравниваем с наименованием процедуры из общего модуля

                    String handlerName = eventSubscriptionName + eventName;
                    // Example: subscription "DocsWrite", event "BeforeWrite" and method
                    // "DocsWriteBeforeWrite" match the concatenated form; a method named just
                    // "BeforeWrite" or "DocsWrite" also matches.
                    if (methodName.equalsIgnoreCase(handlerName) || methodName.equalsIgnoreCase(eventName)
                        || methodName.equalsIgnoreCase(eventSubscriptionName))
                    {
                        return true;
                    }
                    // If the event name from the index does not fit, the first event registered
                    // for the method name is tried, first with getName and then with getNameRu.
                    EObject event = handlers.get(0);
                    if (event instanceof Event)
                    {
                        eventName = ((Event)event).getName();

                        handlerName = eventSubscriptionName + eventName;

                        if (methodName.equalsIgnoreCase(handlerName) || methodName.equalsIgnoreCase(eventName))
                            return true;
                        // try ru name
                        eventName = ((Event)event).getNameRu();
                        handlerName = eventSubscriptionName + eventName;
                        if (methodName.equalsIgnoreCase(handlerName) || methodName.equalsIgnoreCase(eventName))
                            return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * A job matches only if its method path has exactly three parts, the module and method parts
     * equal the module and method names, and the job itself has the same name as the method.
     * Example: "CommonModules.Jobs.Cleanup" for method Cleanup in module Jobs and a job named
     * Cleanup.
     */
    private boolean isComputedScheduledJobHandler(CommonModule commonModule, Module module, String name)
    {
        String moduleName = commonModule.getName();

        IScope scope = getScopeProvider().getScope(module, MdClassPackage.Literals.CONFIGURATION__SCHEDULED_JOBS);
        Iterator<IEObjectDescription> iterator = scope.getAllElements().iterator();
        while (iterator.hasNext())
        {
            IEObjectDescription item = iterator.next();

            // A job description without a method name is skipped, and the scan goes on with the
            // next job.
            String methodName = item.getUserData(USER_DATA_METHOD_NAME);
            if (StringUtils.isNullOrEmpty(methodName))
                continue;

            // modulePath:  CommonModules.CommonModuleName.methodName
            String[] parts = methodName.split("\\."); //$NON-NLS-1$
            if (parts.length == 3 && moduleName.equalsIgnoreCase(parts[1]) && name.equalsIgnoreCase(parts[2]))
            {
                // The cast relies on the scope holding scheduled jobs only, and resolving relative
                // to the module turns a proxy into the job.
                ScheduledJob sj = (ScheduledJob)EcoreUtil2.resolve(item.getEObjectOrProxy(), module);
                if (name.equalsIgnoreCase(sj.getName()))
                    return true;
            }
        }

        return false;
    }

    /**
     * Uses the same matching as isComputedEventSubscriptionHandler, but builds the translated name
     * from the subscription's translated name plus an event name.
     */
    private String computeTranslatedEventSubscriptionHandler(CommonModule commonModule, Module module, String name,
        IProjectTranslationProvider translationProvider, TranslateLanguage language)
    {
        String moduleName = commonModule.getName();

        IScope scope = getScopeProvider().getScope(module, MdClassPackage.Literals.CONFIGURATION__EVENT_SUBSCRIPTIONS);
        Iterator<IEObjectDescription> iterator = scope.getAllElements().iterator();
        while (iterator.hasNext())
        {
            IEObjectDescription item = iterator.next();

            if (moduleName.equalsIgnoreCase(item.getUserData(USER_DATA_COMMON_MODULE_NAME)))
            {
                // modulePath:  CommonModules.CommonModuleName.methodName => methodName
                String[] parts = Strings.nullToEmpty(item.getUserData(USER_DATA_METHOD_NAME)).split("\\."); //$NON-NLS-1$
                // A shorter path names no method, so the entry is skipped.
                String methodName = parts.length > 2 ? parts[2] : null;

                if (name.equalsIgnoreCase(methodName))
                {
                    EObject es = EcoreUtil.resolve(item.getEObjectOrProxy(), module);
                    if (es == null || es.eIsProxy())
                        return null;

                    String eventSubscriptionName = ((EventSubscription)es).getName();

                    String eventName = item.getUserData(USER_DATA_EVENT_NAME);

                    String handlerName = eventSubscriptionName + eventName;

                    // A method named exactly like the event gets the event name back untranslated.
                    if (methodName.equalsIgnoreCase(eventName))
                        return eventName;

                    String translation = null;
                    // The translation is used only when the pair's key equals the subscription
                    // name ignoring case; otherwise translation stays null.
                    Pair<String, String> names = this.namedEObjectNameProvider.getTranslatedName(es, translationProvider);
                    if (names != null && eventSubscriptionName.equalsIgnoreCase(names.getKey()))
                        translation = names.getValue();

                    // Формируем имя процедуры из "Имя подписки на события" + "имя события"
                    // и сравниваем с наименованием процедуры из общего модуля
                    if (methodName.equalsIgnoreCase(eventSubscriptionName))
                        return translation;

                    // Example: subscription "DocsWrite" translated as "DocsSave" and event
                    // "BeforeWrite" give "DocsSaveBeforeWrite". With an empty translation nothing
                    // is returned, and the scan moves on to the next description.
                    if (methodName.equalsIgnoreCase(handlerName))
                    {
                        if (StringUtils.isNotEmpty(translation))
                            return translation + eventName;
                    }
                    else
                    {
                        // The remaining case takes the event from the events service; with no
                        // registered event, or no translation, the result is null.
                        Map<CaseInsensitiveString, List<EObject>> eventHandlers = this.bslEventsService.getEventHandlers(module);

                        List<EObject> handlers = eventHandlers.get(new CaseInsensitiveString(name));
                        if (handlers == null || handlers.isEmpty())
                            return null;

                        if (!StringUtils.isNullOrEmpty(translation))
                        {
                            EObject e = handlers.get(0);
                            if (e instanceof Event)
                            {
                                Event event = (Event)e;
                                eventName = event.getName();

                                handlerName = eventSubscriptionName + eventName;

                                if (methodName.equalsIgnoreCase(handlerName) || methodName.equalsIgnoreCase(eventName))
                                {
                                    // The suffix follows the project's script variant, not the
                                    // form the method used: ENGLISH appends getName, and any other
                                    // variant appends getNameRu.
                                    if (translationProvider.getProject().getScriptVariant().equals(ScriptVariant.ENGLISH))
                                        return translation + event.getName();
                                    else
                                        return translation + event.getNameRu();
                                }
                                // try ru name
                                eventName = event.getNameRu();
                                // Second attempt with the getNameRu form; a match returns the same
                                // suffix choice as above.
                                handlerName = eventSubscriptionName + eventName;
                                if (methodName.equalsIgnoreCase(handlerName) || methodName.equalsIgnoreCase(eventName))
                                {
                                    if (translationProvider.getProject().getScriptVariant().equals(ScriptVariant.ENGLISH))
                                        return translation + event.getName();
                                    else
                                        return translation + event.getNameRu();
                                }
                            }
                        }
                        else
                            return null;
                    }
                }

            }
        }

        return null;
    }

    private String computeTranslatedScheduledJobHandler(CommonModule commonModule, Module module, String name,
        IProjectTranslationProvider translationProvider, TranslateLanguage language)
    {
        String moduleName = commonModule.getName();

        IScope scope = getScopeProvider().getScope(module, MdClassPackage.Literals.CONFIGURATION__SCHEDULED_JOBS);
        Iterator<IEObjectDescription> iterator = scope.getAllElements().iterator();
        while (iterator.hasNext())
        {
            IEObjectDescription item = iterator.next();

            String methodName = item.getUserData(USER_DATA_METHOD_NAME);
            // A job description without a method name is skipped.
            if (methodName == null)
                continue;

            // modulePath:  CommonModules.CommonModuleName.methodName
            String[] parts = methodName.split("\\."); //$NON-NLS-1$
            if (parts.length == 3 && moduleName.equalsIgnoreCase(parts[1]) && name.equalsIgnoreCase(parts[2]))
            {
                ScheduledJob sj = (ScheduledJob)EcoreUtil2.resolve(item.getEObjectOrProxy(), module);
                // The job must have the same name as the method, as in
                // isComputedScheduledJobHandler.
                if (name.equalsIgnoreCase(sj.getName()))
                {
                    Pair<String, String> translation = this.namedEObjectNameProvider.getTranslatedName(sj, translationProvider);
                    // A translation whose key differs from the method name ends the search with
                    // null, and later jobs are not examined.
                    if (translation != null && name.equalsIgnoreCase(translation.getKey()))
                        return translation.getValue();
                    else
                        return null;
                }
            }
        }

        return null;
    }

    // Получение провайдера BSl
    private IScopeProvider getScopeProvider()
    {
        // Created once per provider instance: the registry maps the "*.bsl" URI to the BSL
        // language's service provider, whose injector supplies the IScopeProvider.
        if (this.scopeProvider == null)
        {
            IResourceServiceProvider rsp = IResourceServiceProvider.Registry.INSTANCE
                            .getResourceServiceProvider(URI.createURI( "*.bsl")); //$NON-NLS-1$
            this.scopeProvider = (IScopeProvider)rsp.get(IScopeProvider.class);
        }

        return this.scopeProvider;
    }
}
