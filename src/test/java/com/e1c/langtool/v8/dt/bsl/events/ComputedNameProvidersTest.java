/*
 * Tests the four computed-name providers that HostExample builds from plugin.xml, once for the
 * whole class. The tests check which elements each provider claims, whether a name counts as
 * computed, and what translated name the provider returns. The computed and translate helpers
 * always query NAMED_ELEMENT__NAME, and translate passes a null language. So a result depends only
 * on the Dictionary pairs built for that call and on the TranslationProject. Some tests write into
 * the shared HostExample.INDEX and the events service. Each sample() call rewrites both index
 * entries it uses, so a test that starts from the sample works on a fresh index.
 */
package com.e1c.langtool.v8.dt.bsl.events;

import static com.e1c.langtool.v8.dt.bsl.events.HostExample.describe;
import static com.e1c.langtool.v8.dt.bsl.events.HostExample.module;
import static com.e1c.langtool.v8.dt.bsl.events.HostExample.procedure;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.bsl.model.FormalParam;
import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.bsl.model.ModuleType;
import com._1c.g5.v8.dt.bsl.model.Procedure;
import com._1c.g5.v8.dt.form.model.EventHandler;
import com._1c.g5.v8.dt.form.model.EventHandlerContainer;
import com._1c.g5.v8.dt.lcore.util.CaseInsensitiveString;
import com._1c.g5.v8.dt.mcore.Event;
import com._1c.g5.v8.dt.metadata.mdclass.CommonModule;
import com._1c.g5.v8.dt.metadata.mdclass.EventSubscription;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.Operation;
import com._1c.g5.v8.dt.metadata.mdclass.Parameter;
import com._1c.g5.v8.dt.metadata.mdclass.ScheduledJob;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com.e1c.langtool.v8.dt.bsl.events.HostExample.Dictionary;
import com.e1c.langtool.v8.dt.settings.McoreFeatureSettings;
import com.e1c.langtool.v8.dt.translator.IComputedStringFeatureTranslationProvider;
import com.e1c.langtool.v8.dt.translator.TranslationProject;
import com.google.inject.Inject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the four providers, reached as the host reaches them: plugin.xml, the extension
 * factory and the plug-in's injector.
 */
class ComputedNameProvidersTest
{
    /**
     * Keys into providers: the concrete class of each provider that plugin.xml declares.
     */
    private static final Class<?> FORM = FormComputedNameProvider.class;
    private static final Class<?> PROCESS = BpSchemaComputedNameProvider.class;
    private static final Class<?> COMMON = CommonModuleEventsComputedNameProvider.class;
    private static final Class<?> SERVICE = MdObjectEventsComputedNameProvider.class;
    /**
     * PROJECT and KEEPING differ only in the two booleans. The test names read KEEPING as a
     * project whose default language stays the same, and with it the business process and service
     * providers return null.
     */
    private static final TranslationProject PROJECT = new TranslationProject(true, true, ScriptVariant.RUSSIAN);
    private static final TranslationProject KEEPING = new TranslationProject(false, false, ScriptVariant.RUSSIAN);

    /**
     * Filled once in startHost. HostExample.start caches the map, so every test class gets the
     * same instances, in the order of the configuration elements.
     */
    private static Map<Class<?>, IComputedStringFeatureTranslationProvider> providers;

    @BeforeAll
    static void startHost() throws Exception
    {
        providers = HostExample.start();
    }

    private static boolean computed(Class<?> type, EObject element)
    {
        // Asks only about the name feature, the one feature these tests check.
        return providers.get(type).isComputedString(element, McoreFeatureSettings.Literals.NAMED_ELEMENT__NAME);
    }

    private static String translate(Class<?> type, EObject element, TranslationProject project, String... dictionary)
    {
        // The varargs alternate source and translation. With none, every dictionary lookup gives
        // null, so a non-null result then comes from the provider itself, as with the Item and
        // Request parameters.
        return providers.get(type).computeTranslatedString(element, McoreFeatureSettings.Literals.NAMED_ELEMENT__NAME,
            new Dictionary(project, dictionary), null);
    }

    @Test
    void pluginXmlGivesTheFourProvidersWithTheirServices() throws Exception
    {
        // List.copyOf of the LinkedHashMap key set keeps registry order, so this also checks the
        // order of the four extensions.
        assertEquals(List.of(FORM, PROCESS, COMMON, SERVICE), List.copyOf(providers.keySet()));
        for (IComputedStringFeatureTranslationProvider provider : providers.values())
        {
            for (Field field : provider.getClass().getDeclaredFields())
            {
                // setAccessible comes first so that private injected fields can be read as well.
                field.setAccessible(true);
                // Every @Inject field must be non-null, which shows that creating the extension
                // ran injection through the plug-in's injector.
                if (field.isAnnotationPresent(Inject.class))
                    assertNotNull(field.get(provider), field.getName());
            }
        }
    }

    @Test
    void eachModuleKindIsSupportedByItsOwnProvider()
    {
        assertSupportedBy(module(ModuleType.FORM_MODULE, null, null), FORM);
        // An object module counts as a business process one only through its resource path under
        // BusinessProcesses. The Documents path on the next line gets no provider.
        assertSupportedBy(module(ModuleType.OBJECT_MODULE, null, "/P/src/BusinessProcesses/Job/ObjectModule.bsl"), PROCESS);
        assertSupportedBy(module(ModuleType.OBJECT_MODULE, null, "/P/src/Documents/Order/ObjectModule.bsl"));
        // Only the common module whose second CommonModule argument is true is claimed; the one
        // built with false gets none.
        assertSupportedBy(module(ModuleType.COMMON_MODULE, new CommonModule("Server", true), null), COMMON);
        assertSupportedBy(module(ModuleType.COMMON_MODULE, new CommonModule("Client", false), null));
        assertSupportedBy(module(ModuleType.INTEGRATION_SERVICE_MODULE, null, null), SERVICE);
        // A procedure outside any module is claimed by no provider.
        assertEquals(List.of(), supporting(new Procedure()));
        // Of the form handler's parameters, Item (the first) is claimed by the form provider and
        // Cancel (the second) by none.
        Procedure handler = procedure(module(ModuleType.FORM_MODULE, null, null), "OnOpen", List.of("Item", "Cancel"));
        assertEquals(List.of(FORM), supporting(handler.getFormalParams().get(0)));
        assertEquals(List.of(), supporting(handler.getFormalParams().get(1)));
    }

    private static void assertSupportedBy(Module module, Class<?>... providers)
    {
        // Adds a parameterless procedure named Handler and expects exactly the listed providers,
        // in map order, to claim it; an empty list means that none does.
        assertEquals(List.of(providers), supporting(procedure(module, "Handler", List.of())));
    }

    private static List<Class<?>> supporting(EObject element)
    {
        List<Class<?>> result = new ArrayList<>();
        // Walks the providers in map order, so the returned list can be compared with List.of
        // directly.
        for (IComputedStringFeatureTranslationProvider provider : providers.values())
        {
            if (provider.isSupported(element))
                result.add(provider.getClass());
        }
        return result;
    }

    @Test
    void formHandlersGetTheTranslationOfTheirEventOrCommandHandler()
    {
        Map<String, EObject> sample = HostExample.sample();
        // The command handler on the next line sits inside a FormCommand, one level deeper than
        // the event handler, yet it is translated the same way.
        assertEquals("Изменение", translate(FORM, sample.get("NameOnChange"), PROJECT, "NameOnChange", "Изменение"));
        assertEquals("Обновить", translate(FORM, sample.get("Refresh"), PROJECT, "Refresh", "Обновить"));
    }

    @Test
    void formItemParameterIsNamedByTheScriptVariant()
    {
        EObject item = HostExample.sample().get("Item");
        // Item is computed and named per script variant with an empty dictionary: RUSSIAN gives
        // Элемент and ENGLISH gives Item. The command handler's Command parameter is not computed.
        assertTrue(computed(FORM, item));
        assertEquals("Элемент", translate(FORM, item, PROJECT));
        assertEquals("Item", translate(FORM, item, new TranslationProject(true, true, ScriptVariant.ENGLISH)));
        assertFalse(computed(FORM, HostExample.sample().get("Command")));
    }

    @Test
    void formHandlerIsFoundIgnoringCase()
    {
        Module form = module(ModuleType.FORM_MODULE, null, null);
        // The procedure is spelled nameonchange while its EventHandler says NameOnChange. The
        // dictionary holds both spellings, and the result Изменение is the entry for the
        // container's spelling, not the procedure's.
        Procedure handler = procedure(form, "nameonchange", List.of(),
            new EventHandlerContainer(new EventHandler("NameOnChange")));
        assertTrue(computed(FORM, handler));
        assertEquals("Изменение", translate(FORM, handler, PROJECT, "NameOnChange", "Изменение", "nameonchange", "изменение"));
    }

    @Test
    void businessProcessHandlersGetTheSchemeTranslationOnlyWhenTheDefaultLanguageChanges()
    {
        EObject handler = HostExample.sample().get("ApprovalBeforeCreateTasks");
        assertTrue(computed(PROCESS, handler));
        // Same dictionary both times: PROJECT gives the scheme handler's translation, while
        // KEEPING gives null.
        assertEquals("ПередСозданием", translate(PROCESS, handler, PROJECT, "ApprovalBeforeCreateTasks", "ПередСозданием"));
        assertNull(translate(PROCESS, handler, KEEPING, "ApprovalBeforeCreateTasks", "ПередСозданием"));
    }

    @Test
    void eventSubscriptionHandlerIsTheSubscriptionTranslationWithTheEventName()
    {
        EObject handler = HostExample.sample().get("CheckDocumentBeforeWrite");
        assertTrue(computed(COMMON, handler));
        // The handler name is the subscription name plus the index's eventName. Only the
        // subscription part is translated: CheckDocument → Проверка, then BeforeWrite is appended
        // as it stands.
        assertEquals("ПроверкаBeforeWrite", translate(COMMON, handler, PROJECT, "CheckDocument", "Проверка"));
        // With no translation of the subscription the result is null rather than the untranslated
        // name.
        assertNull(translate(COMMON, handler, PROJECT));
    }

    @Test
    void eventSubscriptionHandlerMayBeNamedAfterTheSubscriptionOrTheEventAlone()
    {
        Module module = module(ModuleType.COMMON_MODULE, new CommonModule("Posting", true), null);
        List<EObject> handlers = new ArrayList<>();
        List<IEObjectDescription> subscriptions = new ArrayList<>();
        // Three handlers of one subscription: named after the subscription alone, after the event
        // alone, and after the subscription with the Russian event name. Each is bound to
        // BeforeWrite in the events service and described with methodName
        // CommonModules.Posting.<name>.
        for (String name : List.of("CheckDocument", "BeforeWrite", "CheckDocumentПередЗаписью"))
        {
            handlers.add(procedure(module, name, List.of()));
            HostExample.events().getEventHandlers(module).put(new CaseInsensitiveString(name),
                List.of(new Event("BeforeWrite", "ПередЗаписью")));
            subscriptions.add(describe(new EventSubscription("CheckDocument"), "commonModuleName", "Posting",
                "methodName", "CommonModules.Posting." + name, "eventName", "BeforeWrite"));
        }
        // An entry with an empty methodName is put first. The assertions below show that it does
        // not stop the later entries from matching.
        subscriptions.add(0, describe(new EventSubscription("Unfinished"), "commonModuleName", "Posting", "methodName", ""));
        // Replaces whatever subscriptions the last sample() call stored, since INDEX is shared by
        // all tests.
        HostExample.INDEX.put(MdClassPackage.Literals.CONFIGURATION__EVENT_SUBSCRIPTIONS, subscriptions);
        for (EObject handler : handlers)
            assertTrue(computed(COMMON, handler));
        // Worked: CheckDocument → Проверка; BeforeWrite stays BeforeWrite;
        // CheckDocumentПередЗаписью with an ENGLISH project → Проверка + BeforeWrite.
        assertEquals("Проверка", translate(COMMON, handlers.get(0), PROJECT, "CheckDocument", "Проверка"));
        assertEquals("BeforeWrite", translate(COMMON, handlers.get(1), PROJECT, "CheckDocument", "Проверка"));
        assertEquals("ПроверкаBeforeWrite", translate(COMMON, handlers.get(2),
            new TranslationProject(true, true, ScriptVariant.ENGLISH), "CheckDocument", "Проверка"));
    }

    @Test
    void scheduledJobHandlerIsTheJobTranslation()
    {
        EObject handler = HostExample.sample().get("Cleanup");
        assertTrue(computed(COMMON, handler));
        // The handler name equals the job name, so the result is the job's translation from the
        // dictionary.
        assertEquals("Очистка", translate(COMMON, handler, PROJECT, "Cleanup", "Очистка"));
    }

    @Test
    void scheduledJobWithoutAHandlerDoesNotHideTheJobsAfterIt()
    {
        EObject handler = HostExample.sample().get("Cleanup");
        // The Archive job has no methodName and comes first; the Cleanup job after it must still
        // be found.
        HostExample.INDEX.put(MdClassPackage.Literals.CONFIGURATION__SCHEDULED_JOBS,
            List.of(describe(new ScheduledJob("Archive")),
                describe(new ScheduledJob("Cleanup"), "methodName", "CommonModules.Posting.Cleanup")));
        assertTrue(computed(COMMON, handler));
        assertEquals("Очистка", translate(COMMON, handler, PROJECT, "Cleanup", "Очистка"));
    }

    @Test
    void serviceHandlersGetTheTranslationOfTheOperationOrTheHttpMethodOnlyWhenTheDefaultLanguageChanges()
    {
        Map<String, EObject> sample = HostExample.sample();
        // The web service handler is translated through its Operation and the HTTP handler through
        // its HTTP method. Under KEEPING the same dictionary gives null.
        assertEquals("ПолучитьЦену", translate(SERVICE, sample.get("GetPrice"), PROJECT, "GetPrice", "ПолучитьЦену"));
        assertEquals("Товары", translate(SERVICE, sample.get("ItemsGet"), PROJECT, "ItemsGet", "Товары"));
        assertNull(translate(SERVICE, sample.get("GetPrice"), KEEPING, "GetPrice", "ПолучитьЦену"));
    }

    @Test
    void serviceHandlerParametersGetTheOperationParameterTranslationOrTheEventParameterName()
    {
        Map<String, EObject> sample = HostExample.sample();
        assertTrue(computed(SERVICE, sample.get("Code")));
        // Code is translated through the operation's parameter. Request, with no dictionary, takes
        // the Russian name of the event's ParamSet parameter, and under KEEPING it gives null.
        assertEquals("Код", translate(SERVICE, sample.get("Code"), PROJECT, "Code", "Код"));
        assertTrue(computed(SERVICE, sample.get("Request")));
        assertEquals("Запрос", translate(SERVICE, sample.get("Request"), PROJECT));
        assertNull(translate(SERVICE, sample.get("Request"), KEEPING));
        FormalParam request = (FormalParam)sample.get("Request");
        // sample() builds new objects on each call, so this rename touches no other test. The
        // parameter still counts as computed, and with ENGLISH it maps back to Request.
        request.setName("Запрос");
        assertTrue(computed(SERVICE, request));
        assertEquals("Request", translate(SERVICE, request, new TranslationProject(true, true, ScriptVariant.ENGLISH)));
    }

    @Test
    void serviceParameterIsCheckedAgainstEveryOperationOfItsHandler()
    {
        Module module = module(ModuleType.WEB_SERVICE_MODULE, null, null);
        // Two operations share the handler name, and only the second has a Code parameter. The
        // parameter is still computed and translated, so every operation is checked, not just the
        // first.
        Procedure handler = procedure(module, "GetPrice", List.of("Code"),
            new Operation("GetPrice", new Parameter("Article")), new Operation("GetPrice", new Parameter("Code")));
        assertTrue(computed(SERVICE, handler.getFormalParams().get(0)));
        assertEquals("Код", translate(SERVICE, handler.getFormalParams().get(0), PROJECT, "Code", "Код"));
    }
}
