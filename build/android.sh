#!/usr/bin/env bash
# The Android part of the Maven build (called by pom.xml; run `mvn test` rather than this).
#   main: unpack the AARs, make R and the resource apk with aapt, compile Kotlin and Java into target/classes,
#         compile the stand-in server into target/server-classes and write Robolectric's test config.
#   test: compile src/test/java into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=$ROOT/target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
mode=${1:-main}

# unpack every AAR on a classpath file; prints the jars (and class folders) that stand for them
unpack_aars() {
  local cpfile=$1 out=() entry dir
  IFS=':' read -ra entries < "$cpfile"
  for entry in "${entries[@]}"; do
    case "$entry" in
      *.aar)
        dir=$T/aars/$(basename "$entry" .aar)
        if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -q -o "$entry" -d "$dir"; fi
        [ -f "$dir/classes.jar" ] && out+=("$dir/classes.jar")
        [ -d "$dir/com" ] && out+=("$dir")
        for j in "$dir"/libs/*.jar; do [ -f "$j" ] && out+=("$j"); done
        ;;
      *) out+=("$entry") ;;
    esac
  done
  local IFS=':'; echo "${out[*]}"
}

sources() {  # sources under the given folders
  find "$@" -type f \( -name '*.java' -o -name '*.kt' \) 2>/dev/null | sed "s|^$ROOT/||" | sort
}

if [ "$mode" = main ]; then
  CP=$(unpack_aars "$T/cp-main.txt")
  # library resources and packages, for aapt's overlay and R classes
  resargs=(); pkgs=()
  # only the app's own AARs (target/aars also holds the test-only ones once tests were built)
  for aar in $(tr ':' '\n' < "$T/cp-main.txt" | grep '\.aar$'); do
    dir=$T/aars/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resargs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  done
  # the stand-ins' resources, and R classes for the packages that read them (and for com.dl7.player)
  [ -d stubs/res ] && resargs=(-S stubs/res "${resargs[@]}")
  pkgs+=(com.wuhenzhizao.titlebar com.donkingliang.labels com.dl7.player)
  rm -rf "$T/gen" "$T/kotlin-classes" "$T/classes" "$T/server-classes"
  mkdir -p "$T/gen" "$T/kotlin-classes" "$T/classes" "$T/server-classes" "$T/test-config/com/android/tools"
  extra=$(IFS=':'; echo "${pkgs[*]}")
  aapt package -f -m --auto-add-overlay --no-version-vectors -J "$T/gen" -M src/main/AndroidManifest.xml \
    -S src/main/res "${resargs[@]}" -I "$FRAMEWORK_RES" -F "$T/resources.ap_" --extra-packages "$extra"

  mapfile -t SRC < <(sources "$ROOT/src/main/java" "$ROOT/stubs/java")
  mapfile -t GEN < <(find "$T/gen" -name '*.java')
  KT=(); for f in "${SRC[@]}"; do case "$f" in *.kt) KT+=("$f");; esac; done
  JAVA=(); for f in "${SRC[@]}"; do case "$f" in *.java) JAVA+=("$f");; esac; done
  if [ ${#KT[@]} -gt 0 ]; then
    java -Xmx2g -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
      -d "$T/kotlin-classes" -cp "$CP" -jvm-target 11 -no-stdlib -no-reflect -nowarn -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore \
      -Xplugin="$(ls "$T"/kotlin-plugin/kotlin-android-extensions-*.jar)" \
      -P plugin:org.jetbrains.kotlin.android:package=com.mivebex.shizhihang \
      -P "plugin:org.jetbrains.kotlin.android:variant=main;$ROOT/src/main/res" \
      "${KT[@]}" "${JAVA[@]}" "${GEN[@]}"
  fi
  javac -nowarn -encoding UTF-8 -proc:none --release 11 -d "$T/classes" -cp "$CP:$T/kotlin-classes" \
    "${JAVA[@]}" "${GEN[@]}" 2>&1 | grep -v '^Note:' || true
  [ "${PIPESTATUS[0]}" = 0 ] || { echo "javac failed"; exit 1; }
  cp -r "$T/kotlin-classes/." "$T/classes/"

  # the stand-in server (plain Java, its own folder) and its seed data
  javac -nowarn -encoding UTF-8 --release 11 -d "$T/server-classes" -cp "$(cat "$T/cp-main.txt")" $(find stubs/server -name '*.java')
  find stubs/server -type f ! -name '*.java' -exec cp {} "$T/server-classes/" \;

  cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.mivebex.shizhihang
PROPS
else
  CP=$(unpack_aars "$T/cp-test.txt")
  # every AAR's classes in one folder, for surefire's class path
  if [ ! -f "$T/aar-classes/.done" ]; then
    mkdir -p "$T/aar-classes"
    IFS=':' read -ra entries <<< "$CP"
    for e in "${entries[@]}"; do
      case "$e" in
        "$T"/aars/*.jar) unzip -q -o "$e" -d "$T/aar-classes" -x 'META-INF/*' 2>/dev/null || true ;;
        "$T"/aars/*) cp -r "$e/com" "$T/aar-classes/" ;;
      esac
    done
    touch "$T/aar-classes/.done"
  fi
  rm -rf "$T/test-classes-java"; mkdir -p "$T/test-classes"
  mapfile -t TESTS < <(sources "$ROOT/src/test/java" "$ROOT/src/start/java")
  [ ${#TESTS[@]} -gt 0 ] || exit 0
  javac -nowarn -encoding UTF-8 -proc:none --release 11 -d "$T/test-classes" \
    -cp "$CP:$T/classes:$T/server-classes" "${TESTS[@]}"
fi
