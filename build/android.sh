#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the AARs Maven resolved (their classes.jar
# into the class folders) and makes R with Debian's aapt from the app's and the AARs' resources.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r
res_args=()
packages=()

# unpack LIST_FILE CLASSES_DIR SKIP_LIST_FILE
unpack() {
    for aar in $(tr ':' ' ' < "$1"); do
        if [ -n "$3" ] && tr ':' '\n' < "$3" | grep -qxF "$aar"; then continue; fi
        dir=$T/aars/$(basename "$aar" .aar)
        [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
        # only the classes are wanted, not the jars' META-INF
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*' > /dev/null 2>&1 || true; fi
        [ "$2" = "$T/classes" ] || continue
        package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ -n "$package" ] && packages+=("$package")
        case "$(basename "$dir")" in
            # their res clashes with the androidx AARs that play-services brings
            support-compat-28.0.0|coordinatorlayout-28.0.0) continue ;;
        esac
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    done
}

unpack $T/aars-main.txt $T/classes ""
unpack $T/aars-test.txt $T/test-classes $T/aars-main.txt

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" \
    -F $T/resources.ap_
