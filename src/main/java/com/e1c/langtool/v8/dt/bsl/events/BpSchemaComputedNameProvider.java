/*
 * Computes the translated name of a BSL procedure in a business-process object module when a
 * graphical scheme element uses that procedure as an event handler. isSupported limits the
 * provider to procedures in object modules whose platform path mentions a business process.
 * isComputedString and computeTranslatedString both look up the procedure name in the
 * handler-container map from BslEventsService. The translated name is then taken from the
 * translation of the matching scheme EventHandler's name, and the first non-empty one is returned.
 */
package com.e1c.langtool.v8.dt.bsl.events;

import com._1c.g5.v8.dt.bp.scheme.model.EventHandler;
import com._1c.g5.v8.dt.bp.scheme.model.GraphicalSchemeItem;
import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.bsl.model.ModuleType;
import com._1c.g5.v8.dt.bsl.model.Procedure;
import com._1c.g5.v8.dt.bsl.resource.BslEventsService;
import com._1c.g5.v8.dt.lcore.util.CaseInsensitiveString;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.bp.scheme.settings.SchemeFeatureSettings;
import com.e1c.langtool.v8.dt.settings.McoreFeatureSettings;
import com.e1c.langtool.v8.dt.translator.IComputedStringFeatureTranslationProvider;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.google.inject.Inject;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.EcoreUtil2;

/**
 * The BpSchemaComputedNameProvider.
 */
public class BpSchemaComputedNameProvider
    implements IComputedStringFeatureTranslationProvider
{
    /**
     * Both constants are matched as case-sensitive substrings of the module's platform path, not
     * as whole path segments.
     */
    private static final String BUSINESS_PROCESS = "BusinessProcess";
    private static final String BUSINESS_PROCESSES = "BusinessProcesses";

    /**
     * Injected; supplies the map from handler name to the scheme objects that refer to it, which
     * both lookups below rely on.
     */
    @Inject
    private BslEventsService bslEventsService;

    @Override
    public boolean isSupported(EObject object)
    {
        if (object instanceof Procedure)
        {
            // A procedure outside any Module cannot be placed, so it is not supported.
            Module module = EcoreUtil2.getContainerOfType(object, Module.class);
            if (module == null)
                return false;

            ModuleType moduleType = module.getModuleType();
            if (moduleType.equals(ModuleType.OBJECT_MODULE))
            {
                // toPlatformString(true) yields the decoded workspace-relative path, and the
                // business-process test is a plain substring check on it.
                String uri = EcoreUtil.getURI(module).toPlatformString(true);
                if (!uri.contains(BUSINESS_PROCESS) && !uri.contains(BUSINESS_PROCESSES))
                    return false;

                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isComputedString(EObject object, EFeatureSettings stringFeature)
    {
        // Only the name feature of a named element can be computed; every other feature is
        // rejected here.
        if (!stringFeature.equals(McoreFeatureSettings.Literals.NAMED_ELEMENT__NAME))
            return false;

        String name = (String)object.eGet(stringFeature.getEFeature());
        if (StringUtils.isNullOrEmpty(name))
            return false;

        Module module = EcoreUtil2.getContainerOfType(object, Module.class);

        // The map is keyed by CaseInsensitiveString wrapping the handler name, so the lookup below
        // wraps the procedure name the same way.
        Map<CaseInsensitiveString, List<EObject>> eventHandlers = this.bslEventsService.getEventHandlersContainer(module);

        List<EObject> handlers = eventHandlers.get(new CaseInsensitiveString(name));
        // A missing key and an empty list both mean no scheme element refers to this procedure.
        if (handlers == null || handlers.isEmpty())
            return false;

        return true;
    }

    @Override
    public String computeTranslatedString(EObject object, EFeatureSettings stringFeature,
                                        IProjectTranslationProvider translationProvider,
                                        TranslateLanguage language)
    {
        // When the project does not change its default language, null is returned for every object
        // before any lookup is done.
        if (!translationProvider.getProject().isChangeDefaultLanguage())
            return null;

        if (!stringFeature.equals(McoreFeatureSettings.Literals.NAMED_ELEMENT__NAME))
            return null;

        String name = (String)object.eGet(stringFeature.getEFeature());
        if (StringUtils.isNullOrEmpty(name))
            return null;

        Module module = EcoreUtil2.getContainerOfType(object, Module.class);

        Map<CaseInsensitiveString, List<EObject>> handlerContainers = this.bslEventsService.getEventHandlersContainer(module);
        List<EObject> containers = handlerContainers.get(new CaseInsensitiveString(name));
        if (containers == null || containers.isEmpty())
            return null;
        String translation;
        // Containers are tried in list order and the first non-empty translation wins, so when two
        // scheme items use the same procedure, the earlier one decides the result.
        for (EObject container : containers)
        {
            // Reset on each pass so that a translation found for an earlier container cannot carry
            // over to a container of another type.
            translation = null;
            if  (container instanceof GraphicalSchemeItem)
            {
                // A scheme item can hold several handlers. Only the one whose name equals the
                // procedure name, ignoring case like the map lookup above, is used.
                Optional<EventHandler> eventHandler = ((GraphicalSchemeItem)container)
                    .getEventHandlers().stream().filter((h)->name.equalsIgnoreCase(h.getName())).findFirst();
                if (eventHandler.isPresent())
                    translation = translationProvider.getTranslation(eventHandler.get(), SchemeFeatureSettings.Literals.EVENT_HANDLER__NAME, language);
            }
            else
            if  (container instanceof EventHandler)
                translation = translationProvider.getTranslation(container, SchemeFeatureSettings.Literals.EVENT_HANDLER__NAME, language);
            if (StringUtils.isNotEmpty(translation))
                return translation;
        }

        // Reached when the list held no container that produced a non-empty translation.
        return null;
    }

}
