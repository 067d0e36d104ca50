// Stand-in for the GlowPadView library, written for this project.
// Listener of GlowPadView: a(target) when a target is triggered, a() when a reset is requested.
package com.fima.glowpadview;

public interface t {

    void a(int target);

    void a();
}
