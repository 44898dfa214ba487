/* Stand-in for PlayHaven's content unit, which the content delegate's display events carry. */
package com.playhaven.src.publishersdk.content;

public class PHContent {
}
