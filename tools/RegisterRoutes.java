import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Does what ARouter's Gradle plugin (arouter-register) does in an Android build: it finds the
 * route tables compiled into the classes dir (classes in com/alibaba/android/arouter/routes that
 * implement IRouteRoot, IInterceptorGroup or IProviderGroup, ARouter's own included) and weaves a
 * call register("<class name>") for each into LogisticsCenter.loadRouterMap(), before its return.
 * register() hands the table to registerRouteRoot/Interceptor/Provider, which call
 * markRegisteredByPlugin(), so ARouter.init loads these tables and does not scan dex files
 * (there are none under Robolectric). Calls woven by an earlier run are dropped first, so the
 * method always lists the tables that are there now.
 * Usage: java -cp <ASM 9 class path> tools/RegisterRoutes.java <classes dir>
 */
public class RegisterRoutes {
    static final String CENTER = "com/alibaba/android/arouter/core/LogisticsCenter";
    static final String ROUTES = "com/alibaba/android/arouter/routes";
    static final List<String> TABLES = List.of(
            "com/alibaba/android/arouter/facade/template/IRouteRoot",
            "com/alibaba/android/arouter/facade/template/IInterceptorGroup",
            "com/alibaba/android/arouter/facade/template/IProviderGroup");

    public static void main(String[] args) throws Exception {
        Path classes = Paths.get(args[0]);
        Path center = classes.resolve(CENTER + ".class");
        if (!Files.exists(center)) { System.out.println("register-routes: no " + center); return; }
        List<String> names = new ArrayList<>();
        Path routes = classes.resolve(ROUTES);
        if (Files.isDirectory(routes)) {
            try (Stream<Path> list = Files.list(routes)) {
                for (Path p : (Iterable<Path>) list.sorted()::iterator) {
                    if (!p.toString().endsWith(".class")) continue;
                    ClassReader r = new ClassReader(Files.readAllBytes(p));
                    for (String i : r.getInterfaces()) {
                        if (TABLES.contains(i)) { names.add(r.getClassName().replace('/', '.')); break; }
                    }
                }
            }
        }
        ClassNode node = new ClassNode();
        new ClassReader(Files.readAllBytes(center)).accept(node, 0);
        MethodNode load = node.methods.stream()
                .filter(m -> m.name.equals("loadRouterMap") && m.desc.equals("()V"))
                .findFirst().orElseThrow(() -> new IllegalStateException("no loadRouterMap() in " + center));
        InsnList code = load.instructions;
        for (AbstractInsnNode insn = code.getFirst(); insn != null; ) {
            AbstractInsnNode next = insn.getNext();
            if (isRegister(insn) && insn.getPrevious() instanceof LdcInsnNode) {
                code.remove(insn.getPrevious());
                code.remove(insn);
            }
            insn = next;
        }
        for (AbstractInsnNode insn = code.getFirst(); insn != null; insn = insn.getNext()) {
            if (insn.getOpcode() != Opcodes.RETURN) continue;
            InsnList calls = new InsnList();
            for (String name : names) {
                calls.add(new LdcInsnNode(name));
                calls.add(new MethodInsnNode(Opcodes.INVOKESTATIC, CENTER, "register", "(Ljava/lang/String;)V", false));
            }
            code.insertBefore(insn, calls);
        }
        ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        node.accept(w);
        Files.write(center, w.toByteArray());
        System.out.println("register-routes: LogisticsCenter.loadRouterMap registers " + names);
    }

    static boolean isRegister(AbstractInsnNode insn) {
        return insn instanceof MethodInsnNode m && m.getOpcode() == Opcodes.INVOKESTATIC
                && m.owner.equals(CENTER) && m.name.equals("register");
    }
}
