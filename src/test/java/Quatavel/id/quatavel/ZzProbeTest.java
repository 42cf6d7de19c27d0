package Quatavel.id.quatavel;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.Module;
import org.junit.jupiter.api.Test;

class ZzProbeTest extends HostTest {
    @Test
    void probe() {
        System.out.println(run("world", "tick 3"));
        for (Module m : QuatavelClient.getInstance().getModuleManager().getModules())
            if (m.isEnabled()) System.out.println("ON: " + m.getName());
        System.out.println("BASE " + frame());
        for (Module m : QuatavelClient.getInstance().getModuleManager().getModules()) {
            boolean was = m.isEnabled();
            m.setEnabled(true);
            run("tick 5");
            String f;
            try { f = frame(); } catch (Throwable t) { f = t.toString(); }
            System.out.println("MOD " + m.getName() + " " + m.getClass().getSimpleName() + ": " + f.replaceAll(".*(vertices.*)", "$1"));
            m.setEnabled(was);
        }
    }
}
