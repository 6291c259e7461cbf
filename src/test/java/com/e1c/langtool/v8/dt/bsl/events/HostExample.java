/*
 * Starts an embedded OSGi framework, registers the host's name service, and installs a BSL
 * resource service provider whose scope provider answers from INDEX. It then starts
 * BslEnventsPlugin, loads a private extension registry with the translator's extension point and
 * this bundle's plugin.xml, and instantiates every contribution. start must run before events(),
 * procedure() or sample(), since they reach the events service through the started plug-in's
 * injector. The tests query the providers with a Dictionary as the project translation provider,
 * and main prints the same queries.
 */
package com.e1c.langtool.v8.dt.bsl.events;

import com._1c.g5.v8.dt.bp.scheme.model.GraphicalSchemeItem;
import com._1c.g5.v8.dt.bsl.model.FormalParam;
import com._1c.g5.v8.dt.bsl.model.Method;
import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.bsl.model.ModuleType;
import com._1c.g5.v8.dt.bsl.model.Procedure;
import com._1c.g5.v8.dt.bsl.resource.BslEventsService;
import com._1c.g5.v8.dt.form.model.CommandHandler;
import com._1c.g5.v8.dt.form.model.EventHandler;
import com._1c.g5.v8.dt.form.model.EventHandlerContainer;
import com._1c.g5.v8.dt.form.model.FormCommand;
import com._1c.g5.v8.dt.form.model.FormCommandHandlerContainer;
import com._1c.g5.v8.dt.lcore.util.CaseInsensitiveString;
import com._1c.g5.v8.dt.mcore.Event;
import com._1c.g5.v8.dt.mcore.NamedElement;
import com._1c.g5.v8.dt.mcore.ParamSet;
import com._1c.g5.v8.dt.metadata.mdclass.CommonModule;
import com._1c.g5.v8.dt.metadata.mdclass.EventSubscription;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.Operation;
import com._1c.g5.v8.dt.metadata.mdclass.Parameter;
import com._1c.g5.v8.dt.metadata.mdclass.ScheduledJob;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com.e1c.langtool.common.Pair;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.bsl.events.internal.BslEnventsPlugin;
import com.e1c.langtool.v8.dt.settings.McoreFeatureSettings;
import com.e1c.langtool.v8.dt.translator.IComputedStringFeatureTranslationProvider;
import com.e1c.langtool.v8.dt.translator.INamedEObjectNameProvider;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.e1c.langtool.v8.dt.translator.TranslationProject;
import com.google.inject.Guice;
import com.google.inject.name.Names;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.xtext.naming.DefaultDeclarativeQualifiedNameProvider;
import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.resource.EObjectDescription;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.resource.impl.DefaultResourceServiceProvider;
import org.eclipse.xtext.scoping.IScopeProvider;
import org.eclipse.xtext.scoping.impl.SimpleScope;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Plays the host's part, as the IDE and the translation tool would: starts the plug-in, creates its
 * providers from plugin.xml, and asks them about a small sample configuration.
 */
public final class HostExample
{
    /**
     * The translation tool's extension point, which the host declares and plugin.xml extends.
     */
    private static final String TRANSLATOR = "com.e1c.langtool.v8.dt.translator";
    /**
     * Joined to TRANSLATOR with a dot, it forms the full point id that getConfigurationElementsFor
     * takes.
     */
    private static final String EXTENSION_POINT = "computedStringFeatureTranslationProviders";

    /**
     * The host's index of the configuration: the descriptions of its event subscriptions and
     * scheduled jobs, which the BSL scope provider serves.
     */
    public static final Map<EReference, List<IEObjectDescription>> INDEX = new ConcurrentHashMap<>();

    /**
     * Cached by start; it stays null until a first call completes.
     */
    private static Map<Class<?>, IComputedStringFeatureTranslationProvider> providers;

    private HostExample()
    {
    }

    /**
     * Starts the host and the plug-in once, and hands out the providers that plugin.xml declares.
     */
    public static synchronized Map<Class<?>, IComputedStringFeatureTranslationProvider> start() throws Exception
    {
        // A later call returns the cache without starting another framework or plug-in.
        if (providers != null)
            return providers;
        // The framework, whose thread does not keep the program alive, with the host's name service.
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
            Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString(), "osgi.framework.activeThreadType", "daemon"));
        framework.start();
        BundleContext context = framework.getBundleContext();
        // The method reference implements INamedEObjectNameProvider through translatedName; no
        // service properties are given.
        context.registerService(INamedEObjectNameProvider.class, HostExample::translatedName, null);

        // The BSL resource service provider, whose scope provider serves the index.
        IScopeProvider scopeProvider = (object, reference) -> new SimpleScope(INDEX.getOrDefault(reference, List.of()));
        // The scope provider above reads INDEX on each query, so entries that tests put later are
        // seen; a reference with no entry gives an empty scope.
        IResourceServiceProvider bsl = Guice.createInjector(binder -> {
            binder.bind(IScopeProvider.class).toInstance(scopeProvider);
            binder.bind(IQualifiedNameProvider.class).to(DefaultDeclarativeQualifiedNameProvider.class);
            // DefaultResourceServiceProvider takes its file extensions from this named constant,
            // so it handles bsl URIs.
            binder.bindConstant().annotatedWith(Names.named(org.eclipse.xtext.Constants.FILE_EXTENSIONS)).to("bsl");
        }).getInstance(DefaultResourceServiceProvider.class);
        // Registered by extension in Xtext's global registry, so a lookup for a .bsl URI finds
        // this provider.
        IResourceServiceProvider.Registry.INSTANCE.getExtensionToFactoryMap().put("bsl", bsl);

        // Started after the name service is registered; this sets BslEnventsPlugin.getDefault,
        // which events() reads.
        new BslEnventsPlugin().start(context);

        // The translation tool's extension point and plugin.xml, then the providers from it.
        Object token = new Object();
        // The token is both the master key of this registry and the key passed with each
        // contribution below.
        IExtensionRegistry registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), token, null);
        // A minimal manifest that declares only the extension point. Contributed under the
        // translator's id, it gives the point the full id TRANSLATOR.EXTENSION_POINT.
        String point = "<plugin><extension-point id=\"" + EXTENSION_POINT + "\" name=\"Computed names\"/></plugin>";
        registry.addContribution(new ByteArrayInputStream(point.getBytes(StandardCharsets.UTF_8)),
            new RegistryContributor("1", TRANSLATOR, null, null), false, null, null, token);
        // Read from the class path root and contributed under the plug-in's id, so its extensions
        // attach to the point above.
        try (InputStream pluginXml = HostExample.class.getResourceAsStream("/plugin.xml"))
        {
            registry.addContribution(pluginXml, new RegistryContributor("2", BslEnventsPlugin.PLUGIN_ID, null, null),
                false, null, null, token);
        }
        // LinkedHashMap keeps the order of the configuration elements, which the tests compare.
        // Two elements of the same class would leave only the later instance.
        Map<Class<?>, IComputedStringFeatureTranslationProvider> created = new LinkedHashMap<>();
        for (IConfigurationElement element : registry.getConfigurationElementsFor(TRANSLATOR + '.' + EXTENSION_POINT))
        {
            // Instantiates what each element's class attribute names.
            Object provider = element.createExecutableExtension("class");
            created.put(provider.getClass(), (IComputedStringFeatureTranslationProvider)provider);
        }
        // Assigned only after every provider was created, so a failure leaves providers null.
        providers = created;
        return providers;
    }

    /**
     * The host's dictionary of one project: the translation of each source value, whatever
     * feature holds it. It has one target language.
     */
    public static final class Dictionary
        implements IProjectTranslationProvider
    {
        private final TranslationProject project;
        private final Map<String, String> translations;

        public Dictionary(TranslationProject project, String... sourcesAndTranslations)
        {
            this.project = project;
            // The varargs alternate source value and translation, as in pairs.
            this.translations = pairs(sourcesAndTranslations);
        }

        @Override
        public String getTranslation(EObject object, EFeatureSettings feature, TranslateLanguage language)
        {
            // Looks up the string value that the requested feature holds on the object, so any
            // object whose feature holds a source value gets its translation. The language
            // argument is ignored; a missing or differently cased value gives null.
            return translations.get((String)object.eGet(feature.getEFeature()));
        }

        @Override
        public TranslationProject getProject()
        {
            return project;
        }
    }

    /**
     * The host's name service: a named object's current name and its translation.
     */
    private static Pair<String, String> translatedName(EObject object, IProjectTranslationProvider translationProvider)
    {
        // Casts to NamedElement, so only named objects may be passed. The second value is null
        // when the dictionary has no entry, and the language passed on is null.
        return new Pair<>(((NamedElement)object).getName(),
            translationProvider.getTranslation(object, McoreFeatureSettings.Literals.NAMED_ELEMENT__NAME, null));
    }

    public static BslEventsService events()
    {
        // BslEventsService is a @Singleton, so every call returns the same instance and the maps
        // that procedure() and the tests fill stay visible to the providers.
        return BslEnventsPlugin.getDefault().getInjector().getInstance(BslEventsService.class);
    }

    public static Module module(ModuleType type, EObject owner, String path)
    {
        Module module = new Module(type, owner);
        // With a path the module goes into a resource at that platform URI, and the tests tell a
        // business process module apart by this path. Without a path the module has no resource.
        if (path != null)
            new ResourceImpl(URI.createPlatformResourceURI(path, true)).getContents().add(module);
        return module;
    }

    /**
     * A procedure of the module with the given parameters, bound in the events service to the
     * given handler containers.
     */
    public static Procedure procedure(Module module, String name, List<String> params, EObject... containers)
    {
        Procedure procedure = new Procedure();
        procedure.setName(name);
        for (String param : params)
        {
            FormalParam formalParam = new FormalParam();
            formalParam.setName(param);
            procedure.getFormalParams().add(formalParam);
        }
        // Added to the module's containment list, so the procedure's container is the module.
        module.getMethods().add(procedure);
        // Containers are keyed by the procedure name, ignoring case. With no containers no entry
        // is made, and an earlier entry under the same name stays.
        if (containers.length > 0)
            events().getEventHandlersContainer(module).put(new CaseInsensitiveString(name), List.of(containers));
        return procedure;
    }

    /**
     * An index description of a subscription or job with user data given as key, value, ...
     */
    public static IEObjectDescription describe(NamedElement object, String... userData)
    {
        // The description is named after the object, and its user data are the key and value
        // pairs.
        return EObjectDescription.create(object.getName(), object, pairs(userData));
    }

    private static Map<String, String> pairs(String... keysAndValues)
    {
        Map<String, String> map = new LinkedHashMap<>();
        // Keys and values alternate: ("a", "1", "b", "2") gives {a=1, b=2}. An odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /**
     * The sample configuration's handlers and parameters by name: a form module, a business process
     * object module, a server common module and a web and an HTTP service module, with their
     * handlers in the events service and the index.
     */
    public static Map<String, EObject> sample()
    {
        Module form = module(ModuleType.FORM_MODULE, null, null);
        // Form handlers: an event handler with an Item parameter, and a command handler whose
        // container is a FormCommand wrapping the handler container.
        procedure(form, "NameOnChange", List.of("Item"), new EventHandlerContainer(new EventHandler("NameOnChange")));
        procedure(form, "Refresh", List.of("Command"),
            new FormCommand(new FormCommandHandlerContainer(new CommandHandler("Refresh"))));

        // The BusinessProcesses path is what marks this object module as a business process one.
        Module process = module(ModuleType.OBJECT_MODULE, null, "/Sample/src/BusinessProcesses/Approval/ObjectModule.bsl");
        procedure(process, "ApprovalBeforeCreateTasks", List.of(),
            new GraphicalSchemeItem(new com._1c.g5.v8.dt.bp.scheme.model.EventHandler("ApprovalBeforeCreateTasks")));

        Module posting = module(ModuleType.COMMON_MODULE, new CommonModule("Posting", true), null);
        // The subscription handler is bound to BeforeWrite in the events service and described in
        // the index with its subscription, module and method path.
        procedure(posting, "CheckDocumentBeforeWrite", List.of("Source", "Cancel"));
        events().getEventHandlers(posting).put(new CaseInsensitiveString("CheckDocumentBeforeWrite"),
            List.of(new Event("BeforeWrite", "ПередЗаписью")));
        // Each sample() call replaces both INDEX entries it writes, undoing the changes of earlier
        // tests.
        INDEX.put(MdClassPackage.Literals.CONFIGURATION__EVENT_SUBSCRIPTIONS, List.of(describe(new EventSubscription("CheckDocument"),
            "commonModuleName", "Posting", "methodName", "CommonModules.Posting.CheckDocumentBeforeWrite", "eventName", "BeforeWrite")));
        // Cleanup has no event entry; only the scheduled job description ties it to a job.
        procedure(posting, "Cleanup", List.of());
        INDEX.put(MdClassPackage.Literals.CONFIGURATION__SCHEDULED_JOBS,
            List.of(describe(new ScheduledJob("Cleanup"), "methodName", "CommonModules.Posting.Cleanup")));

        Module webService = module(ModuleType.WEB_SERVICE_MODULE, null, null);
        // The web service handler's container is an Operation with a Code parameter. The HTTP
        // handler has a Method container and a Get event whose ParamSet names Request, Запрос in
        // Russian.
        procedure(webService, "GetPrice", List.of("Code"), new Operation("GetPrice", new Parameter("Code")));
        Module httpService = module(ModuleType.HTTP_SERVICE_MODULE, null, null);
        procedure(httpService, "ItemsGet", List.of("Request"), new com._1c.g5.v8.dt.metadata.mdclass.Method("ItemsGet"));
        events().getEventHandlers(httpService).put(new CaseInsensitiveString("ItemsGet"),
            List.of(new Event("Get", "Получить", new ParamSet(1, new com._1c.g5.v8.dt.mcore.Parameter("Request", "Запрос")))));

        Map<String, EObject> elements = new LinkedHashMap<>();
        // A method name replaces any earlier entry, while a parameter keeps the first entry under
        // its name. In this sample every key is unique.
        for (Module module : List.of(form, process, posting, webService, httpService))
        {
            for (Method method : module.getMethods())
            {
                elements.put(method.getName(), method);
                for (FormalParam param : method.getFormalParams())
                    elements.putIfAbsent(param.getName(), param);
            }
        }
        return elements;
    }

    public static void main(String[] args) throws Exception
    {
        // Prints, for every sample element and every provider that supports it, whether the name
        // is computed and what it translates to.
        start();
        Dictionary dictionary = new Dictionary(new TranslationProject(true, true, ScriptVariant.RUSSIAN),
            "NameOnChange", "НаименованиеПриИзменении", "Refresh", "Обновить", "ApprovalBeforeCreateTasks",
            "СогласованиеПередСозданиемЗадач", "CheckDocument", "ПроверкаДокумента", "Cleanup", "Очистка",
            "GetPrice", "ПолучитьЦену", "Code", "Код", "ItemsGet", "ТоварыПолучить");
        // This language is passed to computeTranslatedString; Dictionary itself ignores it.
        TranslateLanguage russian = new TranslateLanguage("ru");
        for (Map.Entry<String, EObject> element : sample().entrySet())
        {
            for (IComputedStringFeatureTranslationProvider provider : providers.values())
            {
                if (!provider.isSupported(element.getValue()))
                    continue;
                System.out.printf("%s %s: computed %s, translated %s%n", provider.getClass().getSimpleName(), element.getKey(),
                    provider.isComputedString(element.getValue(), McoreFeatureSettings.Literals.NAMED_ELEMENT__NAME),
                    provider.computeTranslatedString(element.getValue(), McoreFeatureSettings.Literals.NAMED_ELEMENT__NAME, dictionary, russian));
            }
        }
    }
}
