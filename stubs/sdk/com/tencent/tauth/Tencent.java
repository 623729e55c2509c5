// Stand-in for the QQ SDK's Tencent type (only used as a field type).
package com.tencent.tauth;

public class Tencent {
}
