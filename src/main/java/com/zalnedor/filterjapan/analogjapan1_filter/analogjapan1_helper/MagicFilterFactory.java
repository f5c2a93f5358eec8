package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_helper;

import android.content.Context;

import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_base.GPUImageFilter;

/**
 * Makes the filter of a preset. Each film look is one fragment shader that recolours every pixel
 * of the picture; NONE is the plain filter that changes nothing.
 */
public class MagicFilterFactory {
    private static final String SHADER_HEAD = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    gl_FragColor = vec4(clamp(";
    private static final String SHADER_TAIL = ", 0.0, 1.0), c.a);\n}";

    public static GPUImageFilter initFilters(MagicFilterType type, Context context) {
        switch (type) {
            case SAKURA:
                // Soft pink wash.
                return film("mix(c.rgb, vec3(1.0, 0.75, 0.8), 0.2)");
            case KYOTO:
                // Faded warm print: lifted blacks, yellowed whites.
                return film("c.rgb * vec3(1.05, 0.95, 0.8) * 0.85 + 0.1");
            case TOKYO:
                // Cool slide film with more contrast.
                return film("((c.rgb - 0.5) * 1.2 + 0.5) * vec3(0.9, 1.0, 1.1)");
            case OSAKA:
                // Saturated warm colours.
                return film("mix(vec3(l), c.rgb, 1.4) * vec3(1.08, 1.0, 0.92)");
            case NARA:
                // Black and white with a slight warm tone.
                return film("vec3(l * 1.04, l, l * 0.94)");
            default:
                return new GPUImageFilter();
        }
    }

    private static GPUImageFilter film(String color) {
        return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, SHADER_HEAD + color + SHADER_TAIL);
    }
}
