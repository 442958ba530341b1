// Stand-in for Forge's launcher: a Mixin service that applies mixin configs to classes loaded after start.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.*;
import net.bytebuddy.agent.ByteBuddyAgent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public class MixinService extends MixinServiceAbstract
        implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
    private static final ClassLoader LOADER = MixinService.class.getClassLoader();
    private final Map<IPropertyKey, Object> properties = new HashMap<>();

    record Key(String name) implements IPropertyKey {
    }

    public static void start(String config) {
        MixinBootstrap.init();
        Mixins.addConfiguration(config);
        IMixinTransformer transformer = ((MixinService) org.spongepowered.asm.service.MixinService.getService())
                .getInternal(IMixinTransformerFactory.class).createTransformer();
        // Applies Mixin through a Java agent to each class loaded after start, skipping the
        // bootstrap loader, whereas Forge's launcher transforms classes inside its own
        // transforming class loader.
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            public byte[] transform(ClassLoader loader, String name, Class<?> old, ProtectionDomain pd, byte[] b) {
                String className = name.replace('/', '.');
                return loader == null ? null : transformer.transformClassBytes(className, className, b);
            }
        });
    }

    public MixinEnvironment.Phase getInitialPhase() { return MixinEnvironment.Phase.DEFAULT; }
    public String getName() { return "stand-in launcher"; }
    public boolean isValid() { return true; }
    public IClassProvider getClassProvider() { return this; }
    public IClassBytecodeProvider getBytecodeProvider() { return this; }
    public ITransformerProvider getTransformerProvider() { return null; }
    public IClassTracker getClassTracker() { return null; }
    public IMixinAuditTrail getAuditTrail() { return null; }
    public Collection<String> getPlatformAgents() { return List.of(); }
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    public InputStream getResourceAsStream(String name) { return LOADER.getResourceAsStream(name); }

    public URL[] getClassPath() { return new URL[0]; }
    public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    public Class<?> findClass(String name, boolean init) throws ClassNotFoundException {
        return Class.forName(name, init, LOADER);
    }
    public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException {
        return findClass(name, init);
    }

    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }
    public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException, IOException {
        return getClassNode(name, transform, 0);
    }
    public ClassNode getClassNode(String name, boolean transform, int readerFlags)
            throws ClassNotFoundException, IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }

    public IPropertyKey resolveKey(String name) { return new Key(name); }
    public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
    public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T orElse) { return (T) properties.getOrDefault(key, orElse); }
    public String getPropertyString(IPropertyKey key, String orElse) { return getProperty(key, orElse); }
}
