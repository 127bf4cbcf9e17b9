#!/usr/bin/env bash
set -euo pipefail
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml; RES=$BASEDIR/src/main/res; ASSETS=$BASEDIR/src/main/assets
GEN=$TARGET/generated-sources/r; APK=$TARGET/resources.ap_
explode() { mkdir -p "$2"; for aar in "$1"/*.aar; do [ -f "$aar" ] || continue; d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$2"; done; done; return 0; }
explode "$TARGET/aar/main" "$TARGET/classes"        # AAR classes -> compile + test class path
explode "$TARGET/aar/test" "$TARGET/test-classes"   # androidx.test:monitor -> test class path only
S_ARGS=(-S "$RES"); LIBPKGS=()                      # app res first = highest priority
for d in "$TARGET"/aar/main/*/; do [ -d "${d}res" ] && S_ARGS+=(-S "${d}res")
  LIBPKGS+=("$(grep -o 'package="[^"]*"' "${d}AndroidManifest.xml" | head -1 | cut -d'"' -f2)"); done
PKGS=$(printf '%s\n' ${APP_EXTRA_PACKAGES//:/ } "${LIBPKGS[@]}" | grep . | sort -u | paste -sd: -)
A_ARGS=(); [ -d "$ASSETS" ] && A_ARGS=(-A "$ASSETS")
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  --extra-packages "$PKGS" -J "$GEN" -F "$APK"
mkdir -p "$TARGET/test-classes/com/android/tools"
printf '%s\n' "android_merged_manifest=$MANIFEST" "android_merged_resources=$RES" \
  "android_merged_assets=$ASSETS" "android_resource_apk=$APK" "android_custom_package=$APP_PACKAGE" \
  > "$TARGET/test-classes/com/android/tools/test_config.properties"
